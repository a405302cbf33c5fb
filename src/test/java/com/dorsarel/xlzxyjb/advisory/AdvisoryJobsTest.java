/*
 * Robolectric tests that drive the 咨询 tab and the screens reached from it by tapping the UI. Each
 * test checks both what is shown and what the server's Store then holds: orders, follows and
 * comments. The shared steps are helpers that build on one another. book() reaches the booking
 * screen through fromList(), prepay() goes on to the payment screen, and pick() chooses an option
 * from one of the list's dropdowns. ids() reads the list adapter's rows, so the page size and the
 * seeded consultant ids fix most of the expected numbers. Direct writes to the Store happen inside
 * synchronized blocks on it.
 */
package com.dorsarel.xlzxyjb.advisory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.advisory.activity.AppointmentConsultationActivity;
import com.dorsarel.xlzxyjb.advisory.activity.PrepaymentsActivity;
import com.dorsarel.xlzxyjb.advisory.adapter.SortAdapter;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.my.activity.AttentionActivity;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.my.bean.Attention;
import com.dorsarel.xlzxyjb.order.activity.AllEvaluationActivity;
import com.dorsarel.xlzxyjb.order.activity.PaySuccessActivity;
import com.dorsarel.xlzxyjb.order.bean.Evaluation;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;
import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;
import com.xgr.easypay.EasyPay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** Jobs D1-D8 and P1-P3: the 咨询 tab's consultant list, a consultant's detail, booking, the free line and payment. */
public class AdvisoryJobsTest extends AppTest {

    @Test
    public void D1_listPagesAndRefreshes() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.tab2);
        RecyclerView rv = main.findViewById(R.id.advisory_rv);
        // rows is the adapter's live data list, so its size follows every later page load or
        // refresh without being fetched again.
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        // The first page holds ten consultants. The next load adds the remaining two, and the load
        // after that finds nothing more.
        assertEquals(10, rows.size());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周老师", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        // A guest who taps a row's booking icon is sent to LoginActivity instead.
        click(first.findViewById(R.id.appointment_consultation_iv));
        launched(main, LoginActivity.class);
        // Scrolling far past the end triggers the adapter's load-more, and settle() lets the reply
        // arrive before the count is checked.
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(12, rows.size());
        rv.scrollBy(0, 100000);
        settle();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows.size());

        rv.scrollToPosition(0);
        settle();
        // The swipe layout is the list's direct parent. The gesture is a down, moves in 10 px
        // steps, then an up at 600 px, which pulls far enough to start a refresh.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rv.getParent();
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 10) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's animation, which Robolectric doesn't draw, would hand the pull on at its end.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private listener is read by reflection and called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        // A refresh reloads from page 1, so the list drops back to ten rows.
        assertEquals(10, rows.size());

        // a new sort starts again at page 1
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(12, rows.size());
        // With two pages loaded, choosing a sort must replace the rows with a fresh first page,
        // not append to them.
        pick(main, R.id.default_sort_layout, "价格从高到低");
        assertEquals(10, rows.size());
    }

    @Test
    public void D2_filterAndSort() {
        MainActivity main = startMain();
        click(main, R.id.tab2);
        ((RecyclerView) main.findViewById(R.id.advisory_rv)).scrollBy(0, 100000);
        settle();
        click(main, R.id.woman_stv);
        List<Integer> women = ids(main);
        // The server's order for this filter is not checked, so the ids are sorted before
        // comparing. The later steps compare in the list's own order.
        women.sort(null);
        assertEquals(Arrays.asList(101, 103, 105, 107, 109, 111), women);
        click(main, R.id.online_stv);
        // Adding the online filter narrows the list to two rows in that order. Sorting by price
        // from high to low then swaps them.
        assertEquals(Arrays.asList(105, 101), ids(main));
        pick(main, R.id.default_sort_layout, "价格从高到低");
        assertEquals(Arrays.asList(101, 105), ids(main));
        pick(main, R.id.filter_layout, "个人成长");
        // Each dropdown filter adds to those already set, which leaves nothing once the
        // certificate is chosen.
        assertEquals(Arrays.asList(105), ids(main));
        pick(main, R.id.qualification_certificate_layout, "国家三级心理咨询师");
        assertEquals(Arrays.asList(), ids(main));
    }

    /** The consultant's 订单 tab turns into the list on logout, and its dropdowns open. */
    @Test
    public void D2_dropdownsAfterAConsultantLogsOut() {
        // A consultant's tab2 shows orders. Logging out through SetActivity and its confirm dialog
        // must bring back the consultant list, whose sort then loads a first page of ten.
        MainActivity main = loginAs("13900000101", "123456");
        click(main, R.id.tab2);
        click(main, R.id.tab4);
        click(main, R.id.consultant_xtsz_layout);
        SetActivity settings = launched(main, SetActivity.class);
        click(settings, R.id.confirm_tv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        click(main, R.id.tab2);
        pick(main, R.id.default_sort_layout, "价格从高到低");
        assertEquals(10, ids(main).size());
    }

    @Test
    public void D3_detail() {
        MainActivity main = startMain();
        // The fixed location and the fine-location grant are set before the confirm of the first
        // dialog shown on MainActivity; the detail's distance is measured from this point.
        BDLocation here = new BDLocation();
        here.setLongitude(116.4);
        here.setLatitude(39.9);
        LocationClient.testLocation = here;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.confirm_tv));
        // A childId of 0 means the row itself is tapped, which opens the detail.
        AdvisoryDetailActivity detail = fromList(main, 101, 0, AdvisoryDetailActivity.class);
        assertEquals("林老师", text(detail, R.id.name_tv));
        assertEquals("高级咨询师【心晴心理工作室】", text(detail, R.id.position_tv));
        assertEquals("￥300", text(detail, R.id.voice_price_tv));
        assertEquals("￥600", text(detail, R.id.face_price_tv));
        assertEquals("在线", text(detail, R.id.state_tv));
        assertEquals("距离0.0km", text(detail, R.id.distance_tv));
        assertTrue(text(detail, R.id.introduction_content_tv).startsWith("林静擅长情绪困扰"));
        // Each speciality is followed by two newlines, so the text ends in a blank line.
        assertEquals("情绪压力\n\n婚恋情感\n\n心理健康\n\n", text(detail, R.id.personal_good_tv));
        assertEquals("2条", text(detail, R.id.evaluation_no_tv));
        RecyclerView reviews = detail.findViewById(R.id.evaluation_rv);
        assertEquals(2, reviews.getAdapter().getItemCount());
    }

    @Test
    public void D4_followAndUnfollow() {
        MainActivity main = loginAs("13800000001", "123456");
        AdvisoryDetailActivity detail = fromList(main, 102, 0, AdvisoryDetailActivity.class);
        assertEquals("关注", text(detail, R.id.attention_tv));
        click(detail, R.id.attention_tv);
        // Following updates both the body button and the title bar's action item.
        assertEquals("已关注", text(detail, R.id.attention_tv));
        assertEquals("已关注", text(detail, R.id.action_item_one_tv));

        click(main, R.id.tab4);
        click(main, R.id.follow_layout);
        AttentionActivity attention = launched(main, AttentionActivity.class);
        List<Integer> followed = new ArrayList<>();
        // Each AttentionActivity row is an Attention.DataBean, and its adv_id is collected. The
        // printed list serves as the assertion message.
        for (Object row : ((BaseQuickAdapter<?, ?>) ((RecyclerView) attention.findViewById(R.id.rv)).getAdapter()).getData()) {
            followed.add(((Attention.DataBean) row).adv_id);
        }
        assertTrue(followed.toString(), followed.contains(102));

        // Unfollowing from the title item resets the button and removes the Store's follow record
        // for user 1 and consultant 102.
        click(detail, R.id.action_item_one_tv);
        assertEquals("关注", text(detail, R.id.attention_tv));
        assertFalse(backend.store.follows.stream().anyMatch(f -> f.user_id == 1 && f.consultant_id == 102));
    }

    @Test
    public void D5_allReviewsPaged() {
        // Ten comments on consultant 101 are added before the app starts. Together with the two
        // seeded reviews that makes twelve, so the full review list has a page of ten and then a
        // page of two.
        synchronized (backend.store) {
            for (int i = 1; i <= 10; i++) {
                Store.Comment c = new Store.Comment();
                c.id = 1000 + i;
                c.user_id = 1;
                c.consultant_id = 101;
                c.fraction = 5;
                c.content = "第" + i + "次咨询";
                c.createtime = "2025-04-01 10:00:00";
                backend.store.comments.add(c);
            }
        }
        MainActivity main = startMain();
        AdvisoryDetailActivity detail = fromList(main, 101, 0, AdvisoryDetailActivity.class);
        click(detail, R.id.all_evaluation_tv);
        AllEvaluationActivity all = launched(detail, AllEvaluationActivity.class);
        RecyclerView rv = all.findViewById(R.id.rv);
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        assertEquals(10, rows.size());
        // The last comment added comes first, so the list is not in insertion order.
        assertEquals("第10次咨询", ((Evaluation.RowsBean) rows.get(0)).content);
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(12, rows.size());
        // The first row of page two is a seeded review, shown under the name 匿名用户.
        assertEquals("匿名用户", ((Evaluation.RowsBean) rows.get(10)).name);
    }

    @Test
    public void D6_messageOpensChat() {
        MainActivity main = loginAs("13800000001", "123456");
        AdvisoryDetailActivity detail = fromList(main, 102, 0, AdvisoryDetailActivity.class);
        click(detail, R.id.letters_tv);
        ChatActivity chat = launched(detail, ChatActivity.class);
        // The conversation id is the consultant's id with the prefix u.
        assertEquals("u102", chat.getIntent().getStringExtra("conversationId"));
    }

    @Test
    public void D7_bookVoice() {
        AppointmentConsultationActivity booking = book(101);
        // Voice is counted in 15-minute steps at ￥300 each. The first step gives ￥300, and two
        // adds give 3 × 15 = 45 minutes and 3 × ￥300 = ￥900.
        assertEquals("去支付（共计￥300）", text(booking, R.id.confirm_tv));
        click(booking, R.id.add_iv);
        click(booking, R.id.add_iv);
        assertEquals("45分钟", text(booking, R.id.minutes_tv));
        assertEquals("去支付（共计￥900）", text(booking, R.id.confirm_tv));
        // anonymous_tv sets the order's is_hidden to 1. The face-to-face test, which never taps
        // it, gets 2.
        click(booking, R.id.anonymous_tv);
        click(booking, R.id.confirm_tv);
        PrepaymentsActivity pay = launched(booking, PrepaymentsActivity.class);
        Store.Order o = lastOrder();
        // The expected list holds user 1, consultant 101, mode 1 for voice, 45 minutes, is_hidden
        // 1 and status 1. The payment screen shows status 1 as 待支付.
        assertEquals(Arrays.asList(1, 101, 1, 45, 1, 1), Arrays.asList(o.user_id, o.consultant_id, o.mode, o.advisers_duration, o.is_hidden, o.status));
        assertEquals("900.00", o.amount);
        assertEquals("￥900.00", text(pay, R.id.money_tv));
        assertEquals("45分钟", text(pay, R.id.duration_tv));
        assertEquals("待支付", text(pay, R.id.state_tv));
    }

    /** From a list row's 预约; face-to-face needs a type, then content. */
    @Test
    public void D7_faceBookingChecks() {
        MainActivity main = loginAs("13800000001", "123456");
        AppointmentConsultationActivity booking = fromList(main, 101, R.id.appointment_consultation_iv, AppointmentConsultationActivity.class);
        // The count is kept so the two refused confirmations can be shown to add no order.
        int orders = backend.store.orders.size();
        click(booking, R.id.face_stv);
        click(booking, R.id.confirm_tv);
        assertEquals("请选择咨询类型", ShadowToast.getTextOfLatestToast());
        RecyclerView types = booking.findViewById(R.id.rv);
        // findContainingItemView climbs from the found text to its row, so the row's own click
        // handler runs.
        click(types.findContainingItemView(findText(types, "婚姻家庭咨询")));
        click(booking, R.id.confirm_tv);
        assertEquals("请输入需要咨询的详细内容", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, backend.store.orders.size());

        ((EditText) booking.findViewById(R.id.problem_edit)).setText("最近总是失眠");
        click(booking, R.id.add_iv);
        // Face-to-face is counted in 30-minute steps at ￥600 each. The first step plus one add
        // gives 60 minutes and 2 × ￥600 = ￥1200.
        assertEquals("去支付（共计￥1200）", text(booking, R.id.confirm_tv));
        click(booking, R.id.confirm_tv);
        PrepaymentsActivity pay = launched(booking, PrepaymentsActivity.class);
        Store.Order o = lastOrder();
        // The expected list holds mode 2, 60 minutes, consult_type 2 for the chosen type, and
        // is_hidden 2 because anonymity was left off.
        assertEquals(Arrays.asList(2, 60, 2, 2), Arrays.asList(o.mode, o.advisers_duration, o.consult_type, o.is_hidden));
        assertEquals("最近总是失眠", o.content);
        assertEquals("面对面服务", text(pay, R.id.type_tv));
    }

    /** The line shows while the server's limit_time covers now, calls without an order, and goes once it has passed. */
    @Test
    public void D8_freeLine() {
        AppointmentConsultationActivity booking = book(101);
        int orders = backend.store.orders.size();
        // isShown() is true only when the view and all its ancestors are visible.
        assertTrue(booking.findViewById(R.id.voice_yq_fl).isShown());
        click(booking, R.id.voice_free_stv);
        assertEquals("疫情专线", text(booking, R.id.confirm_tv));
        click(booking, R.id.confirm_tv);
        EaseVideoCallActivity call = launched(booking, EaseVideoCallActivity.class);
        assertEquals("u101", call.getIntent().getStringExtra("username"));
        // The free line starts a call to u101 straight away, and the order count stays the same.
        assertEquals(orders, backend.store.orders.size());

        synchronized (backend.store) {
            // Putting end_time in the past and then opening a fresh booking screen shows the line
            // hidden.
            backend.store.limit_time.put("end_time", "2020-01-01 00:00:00");
        }
        booking = fromList(startMain(), 101, R.id.appointment_consultation_iv, AppointmentConsultationActivity.class);
        assertFalse(booking.findViewById(R.id.voice_yq_fl).isShown());
    }

    @Test
    public void P1_alipayAnswersUnpaid() {
        PrepaymentsActivity pay = prepay();
        click(pay, R.id.confirm_tv);
        // The default pay way ends with a cancel. The screen stays open, and the order keeps
        // status 1 and pay_status 1.
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(Arrays.asList(1, 1), Arrays.asList(lastOrder().status, lastOrder().pay_status));
    }

    @Test
    public void P2_wechatPayAnswersUnpaid() {
        PrepaymentsActivity pay = prepay();
        // wechat_layout switches to WeChat Pay, which reports a failure here.
        click(pay, R.id.wechat_layout);
        click(pay, R.id.confirm_tv);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(Arrays.asList(1, 1), Arrays.asList(lastOrder().status, lastOrder().pay_status));
    }

    /** Paid by the test's own pay way: a voice order offers the call (which starts the service), and 返回首页 goes home. */
    @Test
    public void P3_afterPayment() {
        PrepaymentsActivity pay = prepay();
        EasyPay.testPayWay = (activity, info, callback) -> {
            // The lambda marks the newest order paid through Store.markPaid before reporting
            // success, so the screens that follow see a paid order.
            backend.store.markPaid(lastOrder().id, 2);
            callback.success();
        };
        click(pay, R.id.confirm_tv);
        assertTrue(pay.isFinishing());
        PaySuccessActivity success = launched(pay, PaySuccessActivity.class);
        // A voice order shows call_iv and hides right_tv.
        assertTrue(success.findViewById(R.id.call_iv).isShown());
        assertFalse(success.findViewById(R.id.right_tv).isShown());
        // A rotation rebuilds the screen from the same payment.
        PaySuccessActivity turned = Robolectric.buildActivity(PaySuccessActivity.class, success.getIntent()).setup().recreate().get();
        assertTrue(turned.findViewById(R.id.call_iv).isShown());
        // The tap goes to the first success screen, not to the rebuilt copy.
        click(success, R.id.call_iv);
        EaseVideoCallActivity call = launched(success, EaseVideoCallActivity.class);
        assertEquals("u104", call.getIntent().getStringExtra("username"));
        // Starting the call moves the order to status 4.
        assertEquals(4, lastOrder().status);
        click(success, R.id.back_home_tv);
        launched(success, MainActivity.class);
    }

    /** A 15-minute voice order with consultant 104, on its payment screen. */
    private PrepaymentsActivity prepay() {
        AppointmentConsultationActivity booking = book(104);
        // Confirming without changes books the default step.
        click(booking, R.id.confirm_tv);
        return launched(booking, PrepaymentsActivity.class);
    }

    /** Logs in as client 1 and opens the consultant's booking from the detail's 预约. */
    private AppointmentConsultationActivity book(int consultantId) {
        MainActivity main = loginAs("13800000001", "123456");
        AdvisoryDetailActivity detail = fromList(main, consultantId, 0, AdvisoryDetailActivity.class);
        click(detail, R.id.confirm_tv);
        return launched(detail, AppointmentConsultationActivity.class);
    }

    /** Taps the consultant's row on the 咨询 tab (or the row's view childId), loading pages until it shows. */
    private <T extends Activity> T fromList(MainActivity main, int consultantId, int childId, Class<T> screen) {
        click(main, R.id.tab2);
        RecyclerView rv = main.findViewById(R.id.advisory_rv);
        int at;
        // The loop looks for the id among the loaded rows and loads at most three more pages while
        // it is absent.
        for (int page = 0; (at = ids(main).indexOf(consultantId)) < 0 && page < 3; page++) {
            rv.scrollBy(0, 100000);
            settle();
        }
        // Scrolling to the row and settling lays out its view holder before it is fetched.
        rv.scrollToPosition(at);
        settle();
        View row = rv.findViewHolderForAdapterPosition(at).itemView;
        // A childId of 0 taps the whole row; any other id taps that view inside the row.
        click(childId == 0 ? row : row.findViewById(childId));
        return launched(main, screen);
    }

    private Store.Order lastOrder() {
        // This takes the Store's last order, which the tests treat as the one just booked.
        return backend.store.orders.get(backend.store.orders.size() - 1);
    }

    private void pick(MainActivity main, int dropdown, String option) {
        click(main, dropdown);
        View list = main.findViewById(R.id.advisory_rv);
        // The opened dropdown's options list has the id rv and hangs under the consultant list's
        // grandparent.
        RecyclerView options = ((View) list.getParent().getParent()).findViewById(R.id.rv);
        int at = 0;
        while (!((SortAdapter) options.getAdapter()).getData().get(at).name.equals(option)) at++;
        options.scrollToPosition(at);
        settle();
        click(options.findViewHolderForAdapterPosition(at).itemView);
    }

    private static List<Integer> ids(MainActivity main) {
        List<Integer> ids = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.advisory_rv)).getAdapter()).getData()) {
            // Every row is a MyStudio.MembersBean. A new list is built on each call, so callers
            // may sort it.
            ids.add(((MyStudio.MembersBean) row).id);
        }
        return ids;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
