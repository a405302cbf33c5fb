// Part of the backend stand-in (see Backend.java): booking, payment (always unpaid here), the user's
// orders through the status model of api.md §5, voice calls and reviews.
package server;

import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.pageData;
import static server.Backend.reply;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Backend.Req;
import server.Store.Comment;
import server.Store.Order;
import server.Store.User;

final class OrderApi {

    static final String[] STATUS_TEXT = {"", "待支付", "待接单", "待确认时间", "咨询中", "待评价", "已完成", "已取消", "已拒绝", "已退款", "待确认结束", "待服务"};

    static void register(Backend b) {
        b.on("/api/consulting/create_order", OrderApi::create);
        b.on("/api/consulting/payment_detail", r -> {
            Order o = own(r, r.i("id"));
            User c = r.store.user(o.consultant_id);
            return obj("status", STATUS_TEXT[o.status], "duration", o.advisers_duration + "", "amount", o.amount,
                    "mode", o.mode, "service_amount", "0.00", "id", o.id + "", "username", c.username,
                    "advisers_id", c.id + "", "nickname", c.nickname, "level", c.level, "avatar", c.avatar);
        });
        // Billing parameters only: payment is confirmed by the provider, which can't be reached here.
        b.on("/api/consulting/pay", r -> {
            Order o = own(r, r.i("id"));
            if (o.status != 1) throw fail("订单已支付或已关闭");
            if (r.i("type") == 1) {
                long ts = System.currentTimeMillis() / 1000;
                String nonce = r.store.randomDigits(16);
                // The sign here is the hex of a Java String hashCode over code, nonce and
                // timestamp, and appid and partnerid are fixed strings, whereas a real WeChat Pay
                // app request must carry a signature made with the merchant key, so the WeChat SDK
                // would reject these parameters.
                return obj("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay_" + o.code,
                        "noncestr", nonce, "timestamp", ts + "", "sign", Integer.toHexString((o.code + nonce + ts).hashCode()));
            }
            // The Alipay app SDK expects a signed order string carrying app_id, biz_content and
            // sign, but this plain query string has none of them, so it would only work against
            // code that reads these three fields itself.
            return "out_trade_no=" + o.code + "&total_amount=" + o.amount + "&subject=心理咨询";
        });
        b.on("/api/order/list", r -> {
            User u = r.user();
            int tab = r.i("type");
            List<Object> rows = new ArrayList<>();
            for (int i = r.store.orders.size() - 1; i >= 0; i--) {
                Order o = r.store.orders.get(i);
                if (o.user_id == u.id && inTab(tab, o.status)) rows.add(row(r.store, o));
            }
            return pageData(rows, r.page());
        });
        b.on("/api/order/detail", r -> detail(r.store, own(r, r.i("id"))));
        b.on("/api/order/reason", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Dict d : r.store.cancel_reasons) list.add(obj("name", d.name));
            return list;
        });
        b.on("/api/order/cancel", r -> {
            Order o = own(r, r.i("id"));
            boolean open = o.status == 1 || o.status == 2 || o.status == 3 || o.status == 11
                    || o.status == 4 && o.mode == 1 && o.service_duration == 0;
            if (!open) throw fail("当前订单不可取消");
            o.reason = r.s("reason");
            o.canceltime = Store.now();
            if (o.pay_status == 1) {
                o.status = 7;
            } else {
                refund(o, 9);
                r.store.notice(o.consultant_id, "订单已取消", "用户取消了订单" + o.code + "，已退款", 10, o.id);
            }
            return reply("订单已取消", null);
        });
        b.on("/api/order/startservice", r -> {
            Order o = own(r, r.i("id"));
            if (o.mode != 2 || o.status != 11) throw fail("当前订单不可开始服务");
            o.status = 4;
            o.adviserstime = Store.now();
            return reply("服务已开始", null);
        });
        b.on("/api/order/endservice", r -> {
            Order o = own(r, r.i("id"));
            if (o.mode != 2 || o.status != 4 && o.status != 10) throw fail("当前订单不可结束服务");
            finish(r.store, o);
            return reply("服务已结束", null);
        });
        b.on("/api/order/endvoiceservice", r -> {
            Order o = own(r, r.i("id"));
            if (o.mode != 1 || o.status != 4) throw fail("当前订单不可结束服务");
            finish(r.store, o);
            return reply("服务已结束", null);
        });
        // The "book first" answer is code 4002, which OkGoUtil maps to "用户未下单".
        b.on("/api/order/isvoice", r -> {
            User u = r.user();
            Order o = r.store.order(r.i("id"));
            if (o == null || o.user_id != u.id || o.mode != 1 || (o.status != 11 && o.status != 4) || o.duration <= 0)
                throw new Backend.Fail(4002, "用户未下单");
            return o.id;
        });
        b.on("/api/order/startvoice", r -> {
            Order o = party(r, r.i("id"));
            if (o.mode != 1 || o.status != 11 && o.status != 4) throw fail("当前订单不可通话");
            o.status = 4;
            if (o.adviserstime.isEmpty()) o.adviserstime = Store.now();
            r.store.user(o.consultant_id).online_state = 3;
            return obj("id", o.id + "", "duration", (int) Math.ceil(o.duration));
        });
        // duration: the call's length in milliseconds, as the call kit reports it.
        b.on("/api/order/endvoice", r -> {
            Order o = party(r, r.i("id"));
            if (o.mode != 1 || o.status != 4) throw fail("当前订单不在通话中");
            double minutes = Math.ceil(r.d("duration") / 60000);
            o.service_duration += minutes;
            o.duration = Math.max(0, o.duration - minutes);
            r.store.user(o.consultant_id).online_state = 1;
            if (o.duration > 0) return "0";
            finish(r.store, o);
            return "1";
        });
        b.on("/api/order/evaluate", r -> {
            Order o = own(r, r.i("id"));
            User c = r.store.user(o.consultant_id);
            return obj("username", c.username, "nickname", c.nickname, "avatar", c.avatar, "level", c.level);
        });
        b.on("/api/order/comment", r -> {
            Order o = own(r, r.i("id"));
            if (o.status != 5) throw fail("该订单不可评价");
            Comment c = new Comment();
            c.id = r.store.nextId();
            c.order_id = o.id;
            c.user_id = o.user_id;
            c.consultant_id = o.consultant_id;
            c.fraction = (float) r.d("fraction");
            c.content = r.s("content");
            c.anonymous = r.s("is_hidden").equals("2");
            c.createtime = Store.now();
            r.store.comments.add(c);
            o.status = 6;
            return reply("评价成功", null);
        });
        b.on("/api/order/comment_list", r -> orderComments(r.store, own(r, r.i("id"))));
    }

    /** Tabs of the user's list: 0 all, 1 待支付, 2 待接单, 3 咨询中, 4 已完成. */
    private static boolean inTab(int tab, int status) {
        switch (tab) {
            case 1: return status == 1;
            case 2: return status == 2 || status == 3;
            case 3: return status == 11 || status == 4 || status == 10;
            case 4: return status == 5 || status == 6;
            default: return true;
        }
    }

    /** Amount = unit price × blocks (voice 15 min, face 30 min), checked against what the app computed. */
    private static Object create(Req r) {
        User u = r.user(), c = AdvisoryApi.consultant(r, r.i("id"));
        int mode = r.i("mode"), minutes = r.i("duratio"), block = mode == 1 ? 15 : 30;
        BigDecimal price = Store.price(c, mode);
        if (price == null || (mode != 1 && mode != 2)) throw fail("该咨询师未开通此服务");
        if (minutes < block || minutes % block != 0) throw fail("咨询时长有误");
        BigDecimal amount = price.multiply(BigDecimal.valueOf(minutes / block));
        if (amount.compareTo(new BigDecimal(r.d("amount") + "")) != 0) throw fail("订单金额有误");
        if (mode == 2 && Store.dict(r.store.consult_types, r.i("type")) == null) throw fail("请选择咨询类型");
        Order o = new Order();
        o.id = r.store.nextId();
        o.code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.user_id = u.id;
        o.consultant_id = c.id;
        o.mode = mode;
        o.advisers_duration = minutes;
        o.duration = minutes;
        o.amount = Store.money(amount);
        o.is_hidden = r.i("is_hidden");
        o.consult_type = mode == 2 ? r.i("type") : 0;
        o.content = r.s("content");
        o.createtime = Store.now();
        r.store.orders.add(o);
        return o.id;
    }

    /** The token user's own order. */
    static Order own(Req r, int id) {
        User u = r.user();
        Order o = r.store.order(id);
        if (o == null || o.user_id != u.id) throw fail("订单不存在");
        return o;
    }

    /** An order of which the token user is the client or the consultant. */
    private static Order party(Req r, int id) {
        User u = r.user();
        Order o = r.store.order(id);
        if (o == null || o.user_id != u.id && o.consultant_id != u.id) throw fail("订单不存在");
        return o;
    }

    static void finish(Store s, Order o) {
        o.status = 5;
        o.endtime = Store.now();
        s.credit(o);
        s.notice(o.user_id, "服务已完成", "订单" + o.code + "已完成，快去评价吧", 1, o.id);
    }

    static void refund(Order o, int status) {
        o.status = status;
        o.pay_status = 3;
        o.refund_amount = o.amount;
        o.refundtime = Store.now();
    }

    /** The client's name as the consultant sees it. */
    static String userName(Store s, Order o) {
        return o.is_hidden == 1 ? "匿名用户" : s.user(o.user_id).nickname;
    }

    static List<Object> orderComments(Store s, Order o) {
        List<Object> list = new ArrayList<>();
        for (Comment c : s.comments) if (c.order_id == o.id) list.add(AdvisoryApi.commentRow(s, c));
        return list;
    }

    private static Map<String, Object> row(Store s, Order o) {
        User c = s.user(o.consultant_id);
        return obj("id", o.id + "", "code", o.code, "duration", o.duration, "service_duration", o.service_duration,
                "status", o.status, "status_text", STATUS_TEXT[o.status], "advisers_duration", o.advisers_duration,
                "advisers_mode", o.mode, "pay_status", o.pay_status, "amount", o.amount, "refund_amount", o.refund_amount,
                "appointmenttime", o.appointmenttime, "advisers_id", c.id + "", "adv_username", c.username,
                "adv_name", c.nickname, "adv_level", c.level, "adv_avatar", c.avatar);
    }

    private static Object detail(Store s, Order o) {
        User c = s.user(o.consultant_id);
        String[] payText = {"", "未支付", "已支付", "已退款"};
        Map<String, Object> info = obj("code", o.code, "duration", o.duration, "service_duration", o.service_duration,
                "status", o.status, "status_text", STATUS_TEXT[o.status], "advisers_duration", o.advisers_duration,
                "advisers_mode", o.mode, "amount", o.amount);
        Map<String, Object> state = obj("status", o.status, "status_text", STATUS_TEXT[o.status],
                "pay_status_text", payText[o.pay_status], "pay_type", o.pay_type, "reason", o.reason, "paytime", o.paytime,
                "refund_amount", o.refund_amount, "createtime", o.createtime, "adviserstime", o.adviserstime,
                "endtime", o.endtime, "refundtime", o.refundtime, "canceltime", o.canceltime);
        String date = o.appointmenttime > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.appointmenttime)) : "";
        Map<String, Object> adv = obj("type", Store.dictName(s.consult_types, o.consult_type),
                "address", o.mode == 2 ? (c.addr_area + " " + c.address).trim() : "", "question", o.content, "sjd", o.sjd,
                "adviserstime", date, "appointmenttime", o.appointmenttime);
        Map<String, Object> who = obj("advisers_id", c.id + "", "avatar", c.avatar, "level", c.level,
                "nickname", c.nickname, "username", c.username);
        return obj("orderinfo", info, "orderstatus", state, "advinfo", adv, "adv", who);
    }
}
