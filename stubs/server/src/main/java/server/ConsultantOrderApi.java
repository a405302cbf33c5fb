// Part of the backend stand-in (see Backend.java): the consultant's side of orders and reviews.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageRows;
import static server.Backend.reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Backend.Req;
import server.Store.Comment;
import server.Store.Order;
import server.Store.User;

/**
 * Lets the token consultant list, view and move their own orders. Accepting turns status 2 into 3,
 * confirming a time turns 3 into 11, ending service turns 4 into 10, and refusing refunds the
 * order through OrderApi.refund with status 8; each step notifies the user. Order details are also
 * open to a studio leader for orders of a consultant in the same studio. INFO maps a status to its
 * label by index.
 */
final class ConsultantOrderApi {

    private static final String[] INFO = {"", "等待用户付款", "待接受预约", "待确认咨询时间", "进行中", "已结束", "已评价", "已取消", "未接受", "已退款", "等待用户确认结束", "待服务"};

    static void register(Backend b) {
        b.on("/api/advisers/orderList", r -> {
            User c = r.consultant();
            int tab = r.i("status");
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.orders.size() - 1; i >= 0; i--) {
                Order o = r.store.orders.get(i);
                if (o.consultant_id == c.id && inTab(tab, o.status)) rows.add(row(r.store, o));
            }
            return pageRows(rows, r.page());
        });
        b.on("/api/advisers/orderDetails", r -> {
            User c = r.consultant();
            Order o = r.store.order(r.i("order_id"));
            User owner = o == null ? null : r.store.user(o.consultant_id);
            boolean leads = owner != null && r.store.isLeader(c) && owner.studio == c.studio;
            if (o == null || o.consultant_id != c.id && !leads) throw fail("订单不存在");
            Map<String, Object> d = row(r.store, o);
            d.put("order_code", o.code);
            d.put("duration", o.duration);
            d.put("pay_status", o.pay_status);
            d.put("pay_type", o.pay_type);
            d.put("reason", o.reason);
            d.put("paytime", o.paytime);
            d.put("adviserstime", o.adviserstime);
            d.put("endtime", o.endtime);
            d.put("consult_type", Store.dictName(r.store.consult_types, o.consult_type));
            d.put("consult_content", o.content);
            return d;
        });
        b.on("/api/advisers/orderReserve", r -> {
            Order o = own(r);
            if (o.mode != 2 || o.status != 2) throw fail("当前订单不可操作");
            if (r.i("type") == 1) {
                o.status = 3;
                r.store.notice(o.user_id, "预约已接受", "咨询师已接受您的预约，请等待确认咨询时间", 1, o.id);
                return reply("已接受预约", null);
            }
            if (r.s("reason").trim().isEmpty()) throw fail("请填写拒绝原因");
            o.reason = r.s("reason");
            OrderApi.refund(o, 8);
            r.store.notice(o.user_id, "预约未被接受", "咨询师未接受您的预约：" + o.reason + "，费用已退回", 1, o.id);
            return reply("已拒绝预约", null);
        });
        b.on("/api/advisers/orderConfirmTime", r -> {
            Order o = own(r);
            if (o.status != 3) throw fail("当前订单不可操作");
            try {
                o.appointmenttime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("time")).getTime();
            } catch (ParseException e) {
                throw fail("请选择咨询时间");
            }
            o.sjd = r.s("time");
            o.status = 11;
            r.store.notice(o.user_id, "咨询时间已确认", "咨询时间：" + o.sjd, 1, o.id);
            return reply("咨询时间已确认", null);
        });
        b.on("/api/advisers/orderServiceEnd", r -> {
            Order o = own(r);
            if (o.mode != 2 || o.status != 4) throw fail("当前订单不可结束服务");
            o.status = 10;
            r.store.notice(o.user_id, "请确认结束服务", "咨询师已结束订单" + o.code + "的服务，请确认", 1, o.id);
            return reply("已结束服务，等待用户确认", null);
        });
        b.on("/api/advisers/orderComments", r -> OrderApi.orderComments(r.store, own(r)));
        b.on("/api/advisers/comments", r -> {
            List<Object> rows = new ArrayList<>();
            for (Comment c : r.store.commentsOf(r.consultant().id)) rows.add(AdvisoryApi.commentRow(r.store, c));
            return pageRows(rows, r.page());
        });
    }

    /** Tabs: 0 all, 1 等待用户付款, 2 待接受, 3 进行中, 4 已完成, 5 已关闭. */
    private static boolean inTab(int tab, int status) {
        switch (tab) {
            case 1: return status == 1;
            case 2: return status == 2 || status == 3;
            case 3: return status == 11 || status == 4 || status == 10;
            case 4: return status == 5 || status == 6;
            case 5: return status == 7 || status == 8 || status == 9;
            default: return true;
        }
    }

    private static Order own(Req r) {
        User c = r.consultant();
        Order o = r.store.order(r.i("order_id"));
        if (o == null || o.consultant_id != c.id) throw fail("订单不存在");
        return o;
    }

    static String info(Order o) {
        return INFO[o.status];
    }

    /** A ConsultantOrder row (also ConsultantHome.orderList and MemberOrder rows). */
    static Map<String, Object> row(Store s, Order o) {
        User u = s.user(o.user_id);
        boolean anon = o.is_hidden == 1;
        String time = o.appointmenttime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.appointmenttime)) : "";
        return obj("order_id", o.id, "createtime", o.createtime, "refundtime", o.refundtime, "canceltime", o.canceltime,
                "status", o.status, "advisers_mode", o.mode, "advisers_duration", o.advisers_duration, "amount", o.amount,
                "refund_amount", o.refund_amount, "adviser_nickname", s.user(o.consultant_id).nickname,
                "order_user_username", u.username, "order_user", OrderApi.userName(s, o), "order_user_id", u.id,
                "user_avatar", anon ? "" : u.avatar, "appointmenttime", time, "order_info", info(o));
    }
}
