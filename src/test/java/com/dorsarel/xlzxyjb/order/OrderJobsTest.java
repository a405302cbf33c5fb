/*
 * Drives the order screens end to end through the UI. Each test adds orders straight into the
 * backend store with order(), logs in as the client or the consultant, and opens a list from the
 * My tab or the consultant's 订单 tab. It then clicks row buttons and dialogs and checks both the
 * store fields and what the other side's list shows. The navigation helpers call settle() after
 * switching a page or scrolling and before reading views. Store status codes are checked as plain
 * numbers next to the labels the lists print.
 */
package com.dorsarel.xlzxyjb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AppointmentConsultationActivity;
import com.dorsarel.xlzxyjb.advisory.fragment.AdvisoryFragment;
import com.dorsarel.xlzxyjb.order.activity.AllEvaluationActivity;
import com.dorsarel.xlzxyjb.order.activity.EvaluationServiceActivity;
import com.dorsarel.xlzxyjb.order.activity.MyOrderActivity;
import com.dorsarel.xlzxyjb.order.activity.OrderDetailActivity;
import com.dorsarel.xlzxyjb.order.bean.Evaluation;
import com.lormedex.baselibrary.baseview.ListPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

/**
 * Jobs O1-O15: client 1's orders from My → 全部订单 (or a status row) and consultant 101's from the 订单 tab,
 * each order's buttons, its detail and reviews. Each changed order is read back from the other side's list.
 */
public class OrderJobsTest extends AppTest {

    /**
     * Login numbers of client 1 and consultant 101, the two parties of every order that order()
     * creates; every login here uses the password 123456.
     */
    private static final String CLIENT = "13800000001", CONSULTANT = "13900000101";

    @Test
    public void O1_myOrdersByStatus() {
        // Three new orders join client 1's three seed orders, giving six rows under 全部订单: one
        // unpaid, one at status 3, one at status 11.
        order(1, 1);
        order(2, 3);
        order(1, 11);
        MainActivity main = loginAs(CLIENT, "123456");
        // Each My row opens MyOrderActivity on its own page, 0 to 4, which myOrders asserts; the
        // completed page holds only the two seed orders.
        int[] rows = {R.id.all_order_tv, R.id.paid_layout, R.id.pending_layout, R.id.consulting_layout, R.id.completed_layout};
        int[] counts = {6, 1, 1, 1, 2};
        for (int tab = 0; tab < rows.length; tab++) {
            assertEquals(counts[tab], count(myOrders(main, rows[tab], tab)));
        }
        // Row 0 is the newest order, the voice one at status 11; voice orders last 15 minutes, so
        // the detail line reads 15.0.
        View row = row(myOrders(main, R.id.all_order_tv, 0), 0);
        assertEquals("待服务", text(row, R.id.state_tv));
        assertEquals("订单：语音服务订单  时长15.0分钟", text(row, R.id.detail_tv));
        assertEquals(Arrays.asList("取消订单", "语音通话"), buttons(row));
    }

    @Test
    public void O2_orderDetail() {
        // A face order at status 11; order() set its sjd, which the 时间段 row must show.
        Store.Order o = order(2, 11);
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv);
        click(row(rv(orders, 0), 0));
        OrderDetailActivity detail = launched(orders, OrderDetailActivity.class);
        assertEquals("林老师", text(detail, R.id.name_tv));
        // Detail rows are "label# value" strings from the adapter data, and containsAll ignores
        // their order and any extra rows.
        assertTrue(rows(detail, R.id.detail_rv).containsAll(Arrays.asList("订单信息# 待服务", "订单编号# " + o.code, "服务方式# 面对面服务", "订单金额# ￥600.00")));
        assertTrue(rows(detail, R.id.state_rv).contains("支付状态# 已支付"));
        assertTrue(rows(detail, R.id.consulting_rv).containsAll(Arrays.asList("咨询类型# 个体咨询", "时间段# " + o.sjd)));
        assertTrue(detail.findViewById(R.id.tips_tv).isShown());
        assertEquals(Arrays.asList("取消订单", "开始服务"), buttons(detail.getWindow().getDecorView()));
    }

    /** A paid face booking cancelled before acceptance: refunded, and closed on the consultant's list. */
    @Test
    public void O3_cancelWithReason() {
        Store.Order o = order(2, 2);
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv);
        // but is the left button, 取消订单 here, and it opens a dialog of reasons.
        click(row(rv(orders, 0), 0).findViewById(R.id.but));
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Confirming with no reason picked only shows a toast and leaves the store status at 2.
        click(reasons.findViewById(R.id.confirm_tv));
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertEquals(2, o.status);
        RecyclerView list = reasons.findViewById(R.id.infor_list_rv);
        // Picks the reason at adapter position 1, whose text the store then holds as o.reason.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_iv));
        click(reasons.findViewById(R.id.confirm_tv));
        // Status 9 with pay_status 3 is what the client row shows as 已退款, with the full 600.00
        // returned.
        assertEquals(Arrays.asList(9, 3), Arrays.asList(o.status, o.pay_status));
        assertEquals("预约错了咨询师", o.reason);
        View row = row(rv(orders, 0), 0);
        assertEquals("已退款", text(row, R.id.state_tv));
        assertEquals("退款额：￥600.00", text(row, R.id.refund_amount_tv));
        assertEquals(Arrays.asList("再来一单"), buttons(row));
        // The consultant sees the same order on page 5 of the 订单 tab.
        assertEquals("已退款", text(row(consultantOrders(loginAs(CONSULTANT, "123456"), 5), 0), R.id.total_tv));

        // Rows scrolled away and back show the refund only on the refunded order.
        for (int i = 0; i < 9; i++) order(1, 1);
        RecyclerView all = rv(launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv), 0);
        assertTrue(row(all, 9).findViewById(R.id.refund_amount_tv).isShown());
        for (int i = 0; i < 9; i++) assertFalse(row(all, i).findViewById(R.id.refund_amount_tv).isShown());
    }

    /** A cancel after the second page has loaded reloads the list from its first page. */
    @Test
    public void O3_cancelAfterLoadingMore() {
        // Eight new orders plus three seed orders give 11 rows, which needs the second page loaded
        // by scrolling to the end.
        for (int i = 0; i < 8; i++) order(2, 2);
        RecyclerView all = rv(launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv), 0);
        all.scrollBy(0, 100000);
        settle();
        assertEquals(11, count(all));
        click(row(all, 0).findViewById(R.id.but));
        Dialog reasons = ShadowDialog.getLatestDialog();
        click(((RecyclerView) reasons.findViewById(R.id.infor_list_rv)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_iv));
        click(reasons.findViewById(R.id.confirm_tv));
        // The cancelled order stays in 全部订单, so 10 rather than 11 shows the list was reloaded with
        // its first page only.
        assertEquals(10, count(all));
    }

    /** Started before the agreed time (confirmed), then ended by the client. */
    @Test
    public void O4_startAndEndFaceService() {
        Store.Order o = order(2, 11);
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv);
        // green_but reads 开始服务; the appointment that order() set one hour ahead makes the app ask
        // before an early start.
        click(row(rv(orders, 0), 0).findViewById(R.id.green_but));
        Dialog early = ShadowDialog.getLatestDialog();
        assertEquals("未到约定时间，是否确认开始服务？", text(early.findViewById(R.id.content_tv)));
        click(early.findViewById(R.id.confirm_tv));
        assertEquals(4, o.status);
        View row = row(rv(orders, 0), 0);
        assertEquals(Arrays.asList("结束服务"), buttons(row));
        // For this face order, ending needs no dialog, unlike the voice order in O5.
        click(row.findViewById(R.id.green_but));
        assertEquals(5, o.status);
        assertEquals(Arrays.asList("去评价", "再来一单"), buttons(row(rv(orders, 0), 0)));
        // Page 4 of the consultant's 订单 tab holds the ended order.
        assertEquals("已结束", text(row(consultantOrders(loginAs(CONSULTANT, "123456"), 4), 0), R.id.total_tv));
    }

    @Test
    public void O5_endVoiceServiceAfterCall() {
        // A voice order at status 4: order() recorded 10 of its 15 minutes as served, leaving a
        // duration of 5.
        Store.Order o = order(1, 4);
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.consulting_layout);
        View row = row(rv(orders, 3), 0);
        assertEquals(Arrays.asList("语音通话", "结束服务"), buttons(row));
        click(row.findViewById(R.id.green_but));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        assertEquals(5, o.status);
        // Status 5 takes the order off the consulting page, index 3, which is then empty.
        assertEquals(0, count(rv(orders, 3)));
        // Page 0 of the consultant's tab lists the ended order too.
        assertEquals("已结束", text(row(consultantOrders(loginAs(CONSULTANT, "123456"), 0), 0), R.id.total_tv));
    }

    /** 再来一单 on the cancelled seed order 305 (the newest) books consultant 104 again. */
    @Test
    public void O6_orderAgain() {
        // No orders are added, so row 0 is the newest seed order.
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv);
        View row = row(rv(orders, 0), 0);
        assertEquals("已取消", text(row, R.id.state_tv));
        click(row.findViewById(R.id.green_but));
        AppointmentConsultationActivity booking = launched(orders, AppointmentConsultationActivity.class);
        assertEquals("104", booking.getIntent().getStringExtra("id"));
        assertEquals("去支付（共计￥60）", text(booking, R.id.confirm_tv));
    }

    /** 去评价 on the finished seed order 303 (consultant 102): four stars, a text, named; it then shows as that order's review. */
    @Test
    public void O7_rateConsultation() {
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.completed_layout);
        // On the completed page, index 4, row 0 is seed order 303, and its but reads 去评价.
        click(row(rv(orders, 4), 0).findViewById(R.id.but));
        EvaluationServiceActivity rate = launched(orders, EvaluationServiceActivity.class);
        assertEquals("周老师", text(rate, R.id.name_tv));
        View stars = rate.findViewById(R.id.rb);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at 70% of the bar's width sets the rating that the store later
        // records as 4.0.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
        ((EditText) rate.findViewById(R.id.content_edit)).setText("周老师的建议很有帮助");
        // This click leaves the comment with anonymous false, as asserted below.
        click(rate, R.id.anonymous_tv);
        click(rate, R.id.confirm_tv);
        assertTrue(rate.isFinishing());
        // The last comment in the store is the one just submitted.
        Store.Comment c = backend.store.comments.get(backend.store.comments.size() - 1);
        assertEquals(Arrays.asList(303, 4.0f, false), Arrays.asList(c.order_id, c.fraction, c.anonymous));
        // Rating moves order 303 to status 6, shown as 已完成, after which its but opens the review.
        assertEquals(6, backend.store.orders.stream().filter(x -> x.id == 303).findFirst().get().status);
        View row = row(rv(orders, 4), 0);
        assertEquals("已完成", text(row, R.id.state_tv));
        click(row.findViewById(R.id.but));
        Evaluation.RowsBean shown = reviews(launched(orders, AllEvaluationActivity.class)).get(0);
        assertEquals(Arrays.asList("小林", "周老师的建议很有帮助"), Arrays.asList(shown.name, shown.content));
        // Consultant 102 reads the same text first in 我的评价.
        assertEquals("周老师的建议很有帮助", myReviews(loginAs("13900000102", "123456")).get(0).content);
    }

    /** 查看评价 on seed order 301 from both sides. */
    @Test
    public void O8_reviewOfOneOrder() {
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.completed_layout);
        // Row 1 of the completed page is seed order 301, which already has a review.
        click(row(rv(orders, 4), 1).findViewById(R.id.but));
        List<Evaluation.RowsBean> mine = reviews(launched(orders, AllEvaluationActivity.class));
        assertEquals(1, mine.size());
        assertEquals("林老师很耐心，帮我理清了思路。", mine.get(0).content);

        MainActivity main = loginAs(CONSULTANT, "123456");
        // The consultant's page 4 lists the same order at row 1, with 查看评价 as its only button.
        RecyclerView done = consultantOrders(main, 4);
        View row = row(done, 1);
        assertEquals(Arrays.asList("查看评价"), buttons(row));
        click(row.findViewById(R.id.green_but));
        List<Evaluation.RowsBean> theirs = reviews(launched(main, AllEvaluationActivity.class));
        assertEquals(Arrays.asList("小林", "林老师很耐心，帮我理清了思路。"), Arrays.asList(theirs.get(0).name, theirs.get(0).content));
    }

    /** One order's reviews come whole: a review of many lines scrolled to its end is not listed twice. */
    @Test
    public void O8_longReviewOfOneOrder() {
        // Edited under the store's monitor, as order() does; twenty copies joined by newlines make
        // the one review longer than the screen.
        synchronized (backend.store) {
            for (Store.Comment c : backend.store.comments) if (c.order_id == 301) c.content = String.join("\n", Collections.nCopies(20, c.content));
        }
        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.completed_layout);
        click(row(rv(orders, 4), 1).findViewById(R.id.but));
        AllEvaluationActivity all = launched(orders, AllEvaluationActivity.class);
        ((RecyclerView) all.findViewById(R.id.rv)).scrollBy(0, 100000);
        settle();
        assertEquals(1, reviews(all).size());
    }

    @Test
    public void O9_incomingOrdersByStatus() {
        order(1, 1);
        order(2, 2);
        order(1, 11);
        MainActivity main = loginAs(CONSULTANT, "123456");
        // Six pages: the three new orders plus two seed orders of consultant 101 make 5 on page 0,
        // and the last page is empty.
        int[] counts = {5, 1, 1, 1, 2, 0};
        for (int tab = 0; tab < counts.length; tab++) {
            assertEquals(counts[tab], count(consultantOrders(main, tab)));
        }
        // Page 2 lists the status-2 face order that waits to be accepted.
        View row = row(consultantOrders(main, 2), 0);
        assertEquals("面对面咨询", text(row, R.id.type_tv));
        assertEquals("小林", text(row, R.id.name_tv));
        assertEquals("待接受预约", text(row, R.id.state_tv1));
        assertEquals(Arrays.asList("拒绝预约", "接受预约"), buttons(row));
    }

    @Test
    public void O10_consultantOrderDetail() {
        Store.Order o = order(2, 3);
        MainActivity main = loginAs(CONSULTANT, "123456");
        click(row(consultantOrders(main, 2), 0));
        OrderDetailActivity detail = launched(main, OrderDetailActivity.class);
        assertEquals("小林", text(detail, R.id.name_tv));
        // Face orders last 30 minutes, hence 30.0; status 3 shows as 待确认咨询时间.
        assertTrue(rows(detail, R.id.detail_rv).containsAll(Arrays.asList("订单信息# 待确认咨询时间", "订单编号# " + o.code, "服务时长# 30.0分钟")));
        assertTrue(rows(detail, R.id.state_rv).containsAll(Arrays.asList("订单状态# 已支付", "咨询时间# 未确认")));
        assertTrue(rows(detail, R.id.consulting_rv).contains("咨询内容# 最近总是失眠"));
        assertEquals(Arrays.asList("确认咨询时间"), buttons(detail.getWindow().getDecorView()));
    }

    @Test
    public void O11_acceptBooking() {
        Store.Order o = order(2, 2);
        RecyclerView waiting = consultantOrders(loginAs(CONSULTANT, "123456"), 2);
        // green_but reads 接受预约; status 2 becomes 3, and the row stays on the page with a single
        // button.
        click(row(waiting, 0).findViewById(R.id.green_but));
        assertEquals(3, o.status);
        assertEquals(Arrays.asList("确认咨询时间"), buttons(row(waiting, 0)));
        // The client's pending row opens MyOrderActivity on page 2.
        assertEquals("待确认时间", text(row(myOrders(loginAs(CLIENT, "123456"), R.id.pending_layout, 2), 0), R.id.state_tv));
    }

    /** An accept after the second page has loaded reloads the list from its first page. */
    @Test
    public void O11_acceptAfterLoadingMore() {
        // Eleven new waiting orders fill more than the first page, so scrolling loads a second
        // one.
        for (int i = 0; i < 11; i++) order(2, 2);
        RecyclerView waiting = consultantOrders(loginAs(CONSULTANT, "123456"), 2);
        waiting.scrollBy(0, 100000);
        settle();
        assertEquals(11, count(waiting));
        click(row(waiting, 0).findViewById(R.id.green_but));
        // An accepted order stays on this page at status 3, so 10 rather than 11 shows a reload
        // from the first page.
        assertEquals(10, count(waiting));
    }

    /** An empty reason is refused; with one the booking is refunded and the client reads the reason. */
    @Test
    public void O12_rejectBookingWithReason() {
        Store.Order o = order(2, 2);
        RecyclerView waiting = consultantOrders(loginAs(CONSULTANT, "123456"), 2);
        // but reads 拒绝预约 and opens an input dialog.
        click(row(waiting, 0).findViewById(R.id.but));
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("拒绝原因", text(input.findViewById(R.id.dialog_input_title_tv)));
        click(input.findViewById(R.id.dialog_input_confirm_tv));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, o.status);
        ((EditText) input.findViewById(R.id.dialog_input_content_et)).setText("这周已约满");
        click(input.findViewById(R.id.dialog_input_confirm_tv));
        // Rejected is status 8 with pay_status 3, and the order leaves the waiting page.
        assertEquals(Arrays.asList(8, 3), Arrays.asList(o.status, o.pay_status));
        assertEquals(0, count(waiting));

        MyOrderActivity orders = launchedOrders(loginAs(CLIENT, "123456"), R.id.all_order_tv);
        click(row(rv(orders, 0), 0));
        OrderDetailActivity detail = launched(orders, OrderDetailActivity.class);
        assertTrue(rows(detail, R.id.state_rv).containsAll(Arrays.asList("订单状态# 已拒绝", "拒绝理由# 这周已约满", "退款金额# ￥600.00")));
    }

    @Test
    public void O13_confirmConsultationTime() {
        Store.Order o = order(2, 3);
        MainActivity main = loginAs(CONSULTANT, "123456");
        RecyclerView waiting = consultantOrders(main, 2);
        // For a status-3 order, green_but opens a date picker and then a time picker.
        click(row(waiting, 0).findViewById(R.id.green_but));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, and the order stores 2030-05-20 14:30.
        date.updateDate(2030, 4, 20);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(11, o.status);
        assertEquals("2030-05-20 14:30", o.sjd);
        assertEquals(0, count(waiting));
        // Confirmed orders move to page 3; each row's inner list holds text lines, and index 2 is
        // the consultation time.
        RecyclerView times = row(consultantOrders(main, 3), 0).findViewById(R.id.rv);
        assertEquals("咨询时间：2030-05-20 14:30", ((BaseQuickAdapter<?, ?>) times.getAdapter()).getData().get(2));

        // The client sees the order as 待服务 on the consulting page.
        View row = row(myOrders(loginAs(CLIENT, "123456"), R.id.consulting_layout, 3), 0);
        assertEquals("待服务", text(row, R.id.state_tv));
        assertEquals(Arrays.asList("取消订单", "开始服务"), buttons(row));
    }

    /** The consultant ends; the client's 结束服务 then confirms it. */
    @Test
    public void O14_finishFaceService() {
        Store.Order o = order(2, 4);
        RecyclerView running = consultantOrders(loginAs(CONSULTANT, "123456"), 3);
        // green_but on the consultant's page 3 ends the face service; status 10 waits for the
        // client to confirm.
        click(row(running, 0).findViewById(R.id.green_but));
        assertEquals(10, o.status);
        assertEquals("已结束", text(row(running, 0), R.id.total_tv));

        View row = row(myOrders(loginAs(CLIENT, "123456"), R.id.consulting_layout, 3), 0);
        assertEquals("待确认结束", text(row, R.id.state_tv));
        assertEquals(Arrays.asList("结束服务", "再来一单"), buttons(row));
        // but is the client's 结束服务, which takes status 10 to 5.
        click(row.findViewById(R.id.but));
        assertEquals(5, o.status);
    }

    @Test
    public void O15_allReviewsReceived() {
        List<Evaluation.RowsBean> all = myReviews(loginAs(CONSULTANT, "123456"));
        // The first review is anonymous and is listed under 匿名用户.
        assertEquals(2, all.size());
        assertEquals(Arrays.asList("匿名用户", "面谈很有收获。"), Arrays.asList(all.get(0).name, all.get(0).content));
    }

    /**
     * An order of client 1 with consultant 101 (voice 15 min / face 30 min), newest of both lists; past status 1
     * it is paid by the store's hook, then stands at the given status as the later steps leave it.
     */
    private Store.Order order(int mode, int status) {
        Store.Order o = new Store.Order();
        synchronized (backend.store) {
            // Ids start at 900 plus the store size, unique while orders are only appended; code is
            // the fixed prefix followed by that id.
            o.id = 900 + backend.store.orders.size();
            o.code = "20250401" + o.id;
            o.user_id = 1;
            o.consultant_id = 101;
            o.mode = mode;
            // Voice orders (mode 1) last 15 minutes at 300.00; face orders last 30 minutes at
            // 600.00 and carry a consult type and content.
            o.advisers_duration = mode == 1 ? 15 : 30;
            o.duration = o.advisers_duration;
            o.amount = mode == 1 ? "300.00" : "600.00";
            o.is_hidden = 2;
            o.consult_type = mode == 1 ? 0 : 1;
            o.content = mode == 1 ? "" : "最近总是失眠";
            o.createtime = "2025-04-01 10:00:00";
            backend.store.orders.add(o);
        }
        // Status 1 stays unpaid because markPaid is not reached.
        if (status == 1) return o;
        // Pays through the store's hook; the block below then overwrites status with the requested
        // value.
        backend.store.markPaid(o.id, 2);
        synchronized (backend.store) {
            // Statuses past 3 have a fixed slot and an appointment one hour ahead of now, which
            // gives O4 its early-start prompt.
            if (status > 3) {
                o.appointmenttime = System.currentTimeMillis() + 3_600_000;
                o.sjd = "2025-04-02 15:00";
            }
            // Status 4 means in service: voice records 10 of 15 minutes as served, so duration
            // becomes 5, while face records 0 and keeps 30.
            if (status == 4) {
                o.adviserstime = "2025-04-02 15:00:00";
                o.service_duration = mode == 1 ? 10 : 0;
                o.duration -= o.service_duration;
            }
            o.status = status;
        }
        return o;
    }

    private void myRow(MainActivity main, int id) {
        // tab4 shows the My page, and the last fragment in the manager is taken to be that page.
        click(main, R.id.tab4);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        click(tabs.get(tabs.size() - 1).getView().findViewById(id));
    }

    private MyOrderActivity launchedOrders(MainActivity main, int myRow) {
        myRow(main, myRow);
        return launched(main, MyOrderActivity.class);
    }

    /** The consultant's My → 我的评价. */
    private List<Evaluation.RowsBean> myReviews(MainActivity main) {
        myRow(main, R.id.evaluation_layout);
        return reviews(launched(main, AllEvaluationActivity.class));
    }

    /** The list of tab {@code tab} that the My row opens on. */
    private RecyclerView myOrders(MainActivity main, int myRow, int tab) {
        MyOrderActivity orders = launchedOrders(main, myRow);
        // Also checks that each My row opens MyOrderActivity on its own page.
        assertEquals(tab, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        return rv(orders, tab);
    }

    private RecyclerView rv(MyOrderActivity orders, int tab) {
        return page(orders.findViewById(R.id.view_pager), tab);
    }

    /** The consultant's 订单 tab on its page {@code tab}. */
    private RecyclerView consultantOrders(MainActivity main, int tab) {
        // tab2 shows the consultant's 订单 tab, the AdvisoryFragment, whose pager holds one list per
        // status page.
        click(main, R.id.tab2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AdvisoryFragment) return page(f.getView().findViewById(R.id.view_pager), tab);
        }
        throw new AssertionError("no 订单 tab");
    }

    private static RecyclerView page(ViewPager pager, int tab) {
        // The page fragment's view is read only after the pager has switched to it and settle()
        // has run.
        pager.setCurrentItem(tab);
        settle();
        return ((ListPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv);
    }

    /** Rows loaded (the empty view is no row). */
    private static int count(RecyclerView rv) {
        // Counts adapter data, so header, footer and empty views are left out.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this scrolls and settles first.
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The labels of the shown order buttons, in the order the user reads them (but, then green_but). */
    private static List<String> buttons(View root) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.but, R.id.green_but}) {
            View b = root.findViewById(id);
            // isShown is false when the button or any of its ancestors is hidden.
            if (b.isShown()) shown.add(text(b));
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(OrderDetailActivity detail, int id) {
        // Detail adapters hold plain "label# value" strings.
        return (List<String>) ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(id)).getAdapter()).getData();
    }

    @SuppressWarnings("unchecked")
    private static List<Evaluation.RowsBean> reviews(AllEvaluationActivity all) {
        return (List<Evaluation.RowsBean>) ((BaseQuickAdapter<?, ?>) ((RecyclerView) all.findViewById(R.id.rv)).getAdapter()).getData();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }
}
