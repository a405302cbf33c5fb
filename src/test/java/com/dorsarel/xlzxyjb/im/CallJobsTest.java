/*
 * Drives voice calls for a voice order through the real screens. voiceOrder seeds an order into
 * the shared backend store, paidVoiceOrder also marks it paid, and myOrders walks to the order
 * list. Each test then taps through screens and checks the order's status, toasts, dialogs and
 * saved preferences. C6 logs in first as the consultant, then as the client, and hands the client
 * a command message so that an incoming call screen appears.
 */
package com.dorsarel.xlzxyjb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AppointmentConsultationActivity;
import com.dorsarel.xlzxyjb.advisory.activity.PrepaymentsActivity;
import com.dorsarel.xlzxyjb.order.activity.MyOrderActivity;
import com.dorsarel.xlzxyjb.order.activity.PaySuccessActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;

import com.xgr.easypay.EasyPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs C5-C6: voice calls for a paid voice order. */
public class CallJobsTest extends ImTest {

    /** Client 1's 15-minute voice order with consultant 101, unpaid. */
    private Store.Order voiceOrder() {
        Store.Order o = new Store.Order();
        // The order's fields are set and the order is appended while the store is locked, so any
        // thread that locks the same store sees it only once it is complete.
        synchronized (backend.store) {
            o.id = 9001;
            o.code = "202506019001";
            o.user_id = 1;
            o.consultant_id = 101;
            o.mode = 1;
            o.advisers_duration = 15;
            // Both durations are 15 minutes, which matches the 15-minute advance in C5 before
            // hanging up.
            o.duration = 15;
            o.amount = "150.00";
            o.createtime = "2025-06-01 10:00:00";
            backend.store.orders.add(o);
        }
        return o;
    }

    private Store.Order paidVoiceOrder() {
        // paidVoiceOrder builds on voiceOrder, so the order is already in the store when markPaid
        // receives its id.
        Store.Order o = voiceOrder();
        backend.store.markPaid(o.id, 2);
        return o;
    }

    private MyOrderActivity myOrders(MainActivity main) {
        // The fourth tab, then the all-orders entry; MyOrderActivity is expected to be started
        // from main.
        click(main, R.id.tab4);
        click(main, R.id.all_order_tv);
        return launched(main, MyOrderActivity.class);
    }

    @Test
    public void C5_voiceCallForOrder() {
        Store.Order order = paidVoiceOrder();
        MainActivity main = loginAs("13800000001", "123456");
        MyOrderActivity orders = myOrders(main);
        click(findText(orders, "语音通话"));
        EaseVideoCallActivity call = launched(orders, EaseVideoCallActivity.class);
        // Starting the call must move the order to status 4. The test reads the same object it
        // added to the store.
        assertEquals(4, order.status);
        // 15 × 60,000 = 900,000 ms, the order's full length, so hanging up afterwards brings the
        // toast saying the consultation has ended and status 5.
        advance(15 * 60_000);
        click(findText(call, "挂断"));
        assertEquals("本次咨询服务已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(5, order.status);
    }

    /** The pay kit reports success but the server was not paid: the call offers booking instead. */
    @Test
    public void C5_callWithoutPaidOrderOffersBooking() {
        voiceOrder();
        // The pay step is replaced by a lambda that reports success at once, and markPaid is never
        // called for this order.
        EasyPay.testPayWay = (activity, info, callback) -> callback.success();
        MyOrderActivity orders = myOrders(loginAs("13800000001", "123456"));
        click(findText(orders, "去支付"));
        PrepaymentsActivity prepay = launched(orders, PrepaymentsActivity.class);
        click(prepay, R.id.confirm_tv);
        PaySuccessActivity success = launched(prepay, PaySuccessActivity.class);
        click(success, R.id.call_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog asks the user to place an order before a voice call can start; confirming it
        // leads to booking.
        assertEquals("下订单后才可发起语音通话，是否立即下单？", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        click(dialog.findViewById(R.id.confirm_tv));
        launched(success, AppointmentConsultationActivity.class);
    }

    @Test
    public void C6_consultantCallsClient() {
        Store.Order order = paidVoiceOrder();
        MainActivity main = loginAs("13900000101", "123456");
        click(main, R.id.tab2);
        click(findText(main, "语音通话"));
        EaseVideoCallActivity call = launched(main, EaseVideoCallActivity.class);
        assertNotNull(findText(call, "u1"));
        // The consultant side saves the order id as a string, so order.id + "" gives "9001" for
        // the comparison.
        assertEquals(order.id + "", SharedPreferencesUtil.getString("is_voice_order_id"));

        // Switching to client 1. The invite below is built by hand, addressed to u1 and from u101,
        // so the logged-in client is its receiver.
        main = loginAs("13800000001", "123456");
        EMMessage invite = EMMessage.createSendMessage(EMMessage.Type.CMD);
        invite.addBody(new EMCmdMessageBody("rtcCallWithAgora"));
        invite.setTo("u1");
        invite.setFrom("u101");
        invite.setAttribute("callType", "0");
        invite.setAttribute("channelName", "c9001");
        EMClient.getInstance().chatManager().sendMessage(invite);
        EaseVideoCallActivity incoming = launched(main, EaseVideoCallActivity.class);
        assertNotNull(findText(incoming, "u101"));
        click(findText(incoming, "接听"));
        // The timer reads 00:00 because no time is advanced between answering and this check.
        assertNotNull(findText(incoming, "通话中 00:00"));
    }
}
