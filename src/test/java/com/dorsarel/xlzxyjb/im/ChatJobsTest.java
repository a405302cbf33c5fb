/*
 * Covers the message tab and one-to-one chat. The helpers open a chat from a consultant's detail
 * page, inject a peer's text through the IM client, read a row's unread dot and the bottom-bar
 * badge, and fire popup-menu items by title. Tests act as one account, then log in as the other to
 * see the same conversation from the far side. Along the way they check badges, unread counts, the
 * free-message counter and the dialogs that follow. The push tests feed one JSON payload both to
 * the push handler and to the notification-click receiver.
 */
package com.dorsarel.xlzxyjb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.NotificationClickReceiver;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.advisory.activity.AppointmentConsultationActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.SystemMessageActivity;
import com.dorsarel.xlzxyjb.easeIm.fragment.MessageFragment;
import com.dorsarel.xlzxyjb.order.activity.OrderDetailActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs C1-C4, D6: the 消息 tab and one-to-one chat between a client and a consultant. */
public class ChatJobsTest extends ImTest {

    /** As client 1: consultant 101's detail → 私信. */
    private ChatActivity chatFromDetail() {
        MainActivity main = loginAs("13800000001", "123456");
        // The detail page is built directly with id "101" as a string extra instead of being
        // reached by navigation. settle runs before the click so that work queued during setup
        // goes first.
        AdvisoryDetailActivity detail = Robolectric.buildActivity(AdvisoryDetailActivity.class,
                new Intent(main, AdvisoryDetailActivity.class).putExtra("id", "101")).setup().get();
        settle();
        click(detail, R.id.letters_tv);
        return launched(detail, ChatActivity.class);
    }

    /** The peer's message delivered live to the account logged in here. */
    private static void receive(String from, String to, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, to);
        // createTxtSendMessage addresses the message to `to`, and overriding the sender makes it
        // appear to come from the peer.
        m.setFrom(from);
        EMClient.getInstance().chatManager().sendMessage(m);
        settle();
    }

    private static String unread(View row) {
        TextView dot = row.findViewById(R.id.unread_right);
        // A hidden dot returns "", so a read conversation compares equal to "" rather than to a
        // stale count.
        return dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : "";
    }

    /** The tab bar's badge (the 消息 header has one with the same id). */
    private static TextView badge(MainActivity main) {
        // The search starts from nav_view's parent so that the bar's badge is found rather than
        // the header view with the same id, because findViewById returns the first match in the
        // subtree it searches.
        return ((View) main.findViewById(R.id.nav_view).getParent()).findViewById(R.id.message_no_tv);
    }

    /** Long-press on the row, then the menu item with this title. */
    private static void menu(MessageFragment tab, String rowText, String title) {
        row(tab.getView(), rowText).performLongClick();
        // The long-press shows a popup, and the latest popup Robolectric recorded is taken as this
        // row's menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // contentEquals compares against the title as a CharSequence. Every item with that
            // title is fired, not just the first.
            if (title.contentEquals(item.getTitle())) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        settle();
    }

    @Test
    public void C1_conversationListOpensChat() {
        MainActivity main = loginAs("13800000001", "123456");
        receive("u101", "u1", "在吗");
        // One received message raises the bar badge to 1.
        assertEquals("1", badge(main).getText().toString());
        MessageFragment tab = messageTab(main);
        View row = row(tab.getView(), "林老师");
        assertEquals("1", unread(row));
        click(row);
        ChatActivity chat = launched(main, ChatActivity.class);
        assertNotNull(findText(chat, "在吗"));
        // Another settle after the chat opens lets the read state reach the badge and the row
        // before they are checked.
        settle();
        assertEquals(View.GONE, badge(main).getVisibility());
        assertEquals("", unread(row(tab.getView(), "林老师")));
    }

    @Test
    public void C2_pinUnpinDeleteConversation() {
        MainActivity main = loginAs("13800000001", "123456");
        MessageFragment tab = messageTab(main);
        receive("u101", "u1", "一");
        receive("u102", "u1", "二");
        menu(tab, "林老师", "置顶");
        // Once pinned, u101 is at position 0 even though u102's message came later.
        assertEquals("u101", conversationAt(tab, 0));
        menu(tab, "林老师", "取消置顶");
        // Unpinned, the list leads with the latest message, so u102 (received second) is back on
        // top.
        assertEquals("u102", conversationAt(tab, 0));
        menu(tab, "周老师", "删除会话");
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除吗？"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        assertNull(findText(tab.getView(), "周老师"));
        // Confirming removes the conversation from the IM client as well as from the list, so
        // getConversation returns null.
        assertNull(EMClient.getInstance().chatManager().getConversation("u102"));
    }

    private static String conversationAt(MessageFragment tab, int position) {
        // Each list item's info is an EMConversation whose id is the peer's IM username, such as
        // u101.
        return ((EMConversation) tab.conversationListLayout.getItem(position).getInfo()).conversationId();
    }

    @Test
    public void C3_systemNotices() {
        // A count of 2 is seeded before login, and the badge is then expected to read 2.
        SharedPreferencesUtil.putInt("system_no", 2);
        MainActivity main = loginAs("13800000001", "123456");
        MessageFragment tab = messageTab(main);
        assertNotNull(findText(tab.getView(), "欢迎加入"));
        assertEquals("2", badge(main).getText().toString());
        click(tab.getView().findViewById(R.id.push_layout));
        SystemMessageActivity notices = launched(main, SystemMessageActivity.class);
        assertNotNull(findText(notices, "欢迎使用心理咨询平台，祝您生活愉快！"));
        // Opening the notices clears both the bar badge and the header's own message_no_tv.
        assertEquals(View.GONE, badge(main).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.message_no_tv).getVisibility());
    }

    /**
     * The payload has display_type notification, a title and text in body, and the extra fields
     * type "1" and jump_id "301". C17 expects tapping it to open an order detail.
     */
    private static final String PUSH = "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
            + "\"body\":{\"title\":\"订单通知\",\"text\":\"咨询师已接受您的预约\"},\"extra\":{\"type\":\"1\",\"jump_id\":\"301\"}}";

    @Test
    public void C16_pushRaisesBadgeAndTokenIsUploaded() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        String token = SharedPreferencesUtilTwo.getString("user_ym_token");
        // Login must have saved a non-empty push token, and the first user in the store must hold
        // the same value as device_token.
        assertFalse(token.isEmpty());
        assertEquals(token, backend.store.users.get(0).device_token);
        // The payload is handed straight to the push agent's message handler, as if it had just
        // arrived.
        PushAgent.getInstance(main).getMessageHandler().handleMessage(main, new UMessage(new JSONObject(PUSH)));
        settle();
        assertEquals("1", badge(main).getText().toString());
        assertEquals(View.VISIBLE, badge(main).getVisibility());
    }

    @Test
    public void C17_tappedPushOpensItsScreen() {
        MainActivity main = loginAs("13800000001", "123456");
        // An explicit broadcast of DOWN_ACTION to NotificationClickReceiver, with the payload
        // under "msg".
        main.sendBroadcast(new Intent(NotificationClickReceiver.DOWN_ACTION, null, main, NotificationClickReceiver.class).putExtra("msg", PUSH));
        settle();
        OrderDetailActivity detail = launched(main, OrderDetailActivity.class);
        assertNotNull(findText(detail, "林老师"));
    }

    @Test
    public void D6_messageConsultantFromDetail() {
        ChatActivity chat = chatFromDetail();
        assertEquals("林老师", ((TextView) chat.findViewById(R.id.action_title)).getText().toString());
        // A new chat starts with 5 free messages.
        assertNotNull(findText(chat, "剩余免费消息 5 条"));
    }

    @Test
    public void C4_oneToOneChat() {
        ChatActivity chat = chatFromDetail();
        send(chat, "你好");
        assertNotNull(findText(chat, "你好"));
        // Each sent message lowers the counter by one: 5 becomes 4.
        assertNotNull(findText(chat, "剩余免费消息 4 条"));

        MainActivity main = loginAs("13900000101", "123456");
        MessageFragment tab = messageTab(main);
        // Logged in as consultant 101, the client 小林 shows one unread message.
        assertEquals("1", unread(row(tab.getView(), "小林")));
        click(row(tab.getView(), "小林"));
        ChatActivity reply = launched(main, ChatActivity.class);
        assertNotNull(findText(reply, "你好"));
        send(reply, "请讲");

        main = loginAs("13800000001", "123456");
        tab = messageTab(main);
        assertNotNull(findText(tab.getView(), "请讲"));
        click(row(tab.getView(), "林老师"));
        chat = launched(main, ChatActivity.class);
        // Four more sends (第0条 to 第3条) take the counter from 4 to 0. The consultant's reply did
        // not change it.
        for (int i = 0; i < 4; i++) send(chat, "第" + i + "条");
        assertNotNull(findText(chat, "剩余免费消息 0 条"));
        // A send with no free messages left brings up a dialog, and confirming it opens booking.
        send(chat, "还有问题");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        launched(chat, AppointmentConsultationActivity.class);
    }
}
