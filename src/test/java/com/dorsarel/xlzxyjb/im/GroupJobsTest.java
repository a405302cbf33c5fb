/*
 * Exercises group chat between consultant 101 and clients. groupOf101 logs in as the consultant
 * and creates a group through the IM client. It keeps the resulting main screen in a field that
 * chat() and menu() start from. From a group's chat, tests go to its detail page and then to
 * editing, membership, muting, leaving, QR codes, history search, shared files, creating, scanning
 * to join and the my-groups list. Many tests log in as another account partway and reopen the same
 * group id. Picker results are handed back by hand with receiveResult, and assertions read group
 * state straight from the IM client's group manager.
 */
package com.dorsarel.xlzxyjb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatHistoryActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.GroupDetailActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.GroupPickContactsActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.GroupPrePickActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.GroupSharedFilesActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.MyGroupActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.ScanActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.SearchGroupChatActivity;
import com.dorsarel.xlzxyjb.easeIm.fragment.MessageFragment;
import com.dorsarel.xlzxyjb.my.activity.MyCodeActivity;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs C7-C15: group chat, its detail page, creating, finding and joining groups. */
public class GroupJobsTest extends ImTest {

    /**
     * Holds the screen of whoever logged in last. Every loginAs result in this class is stored
     * here, because chat() and menu() start from it.
     */
    private MainActivity main;

    /** Consultant 101 logs in and has 心理互助群 with these members (IM usernames). */
    private String groupOf101(String... members) {
        main = loginAs("13900000101", "123456");
        // A one-slot array lets the anonymous callback write the id, since a captured local must
        // be effectively final.
        String[] id = new String[1];
        EMClient.getInstance().groupManager().asyncCreateGroup("心理互助群", "", members, "", new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup group) {
                id[0] = group.getGroupId();
            }

            @Override
            public void onError(int error, String errorMsg) {
                fail(errorMsg);
            }
        });
        // onSuccess must have run before this line for an id to be returned; otherwise id[0] is
        // still null.
        return id[0];
    }

    private ChatActivity chat(String groupId) {
        // Starts the chat for the group directly from main rather than through the conversation
        // list.
        ChatActivity.actionStart(main, groupId, 2);
        return launched(main, ChatActivity.class);
    }

    /** The chat's title-bar icon. */
    private GroupDetailActivity detail(ChatActivity chat) {
        click(chat, R.id.action_item_one_tv);
        return launched(chat, GroupDetailActivity.class);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.action_title)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static EMGroup group(String id) {
        return EMClient.getInstance().groupManager().getGroup(id);
    }

    /** The 消息 tab's ⋯ menu, then its item. */
    private MessageFragment menu(String item) {
        MessageFragment tab = messageTab(main);
        click(tab.getView().findViewById(R.id.action_item_one_tv));
        click(findText(tab.getView(), item));
        return tab;
    }

    private void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
    }

    private void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_content_et)).setText(text);
        click(dialog.findViewById(R.id.dialog_input_confirm_tv));
    }

    private void cell(GroupDetailActivity detail, int position) {
        RecyclerView rv = detail.findViewById(R.id.member_rv);
        // Positions are adapter positions in member_rv, and the holder at that position must
        // already be laid out.
        click(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list, so member lists compare in a fixed order.
        Collections.sort(list);
        return list;
    }

    @Test
    public void C7_groupChat() {
        // The group holds owner u101 plus u1 and u2.
        String id = groupOf101("u1", "u2");
        ChatActivity chat = chat(id);
        assertEquals("心理互助群", title(chat));
        send(chat, "大家好");

        main = loginAs("13800000001", "123456");
        MessageFragment tab = messageTab(main);
        click(row(tab.getView(), "心理互助群"));
        chat = launched(main, ChatActivity.class);
        assertEquals("心理互助群", title(chat));
        assertNotNull(findText(chat, "大家好"));
        // The consultant's display name 林老师 is shown beside the message in the client's view of
        // the group.
        assertNotNull(findText(chat, "林老师"));
        send(chat, "收到");
        // Both 大家好 and 收到 are in the client's local conversation, so the count is 2.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(id).getAllMessages().size());
    }

    @Test
    public void C8_editGroupInfoOwnerOnly() {
        String id = groupOf101("u1");
        ChatActivity chat = chat(id);
        GroupDetailActivity detail = detail(chat);
        click(detail, R.id.group_name_layout);
        // An empty name is refused with a toast before a real name is entered.
        input("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        input("周末读书会");
        assertEquals("周末读书会", text(detail, R.id.item_group_name));
        click(detail, R.id.group_notice_layout);
        input("周六停课");
        assertEquals("周六停课", text(detail, R.id.item_group_notice));
        // The notice is saved to the group itself and read back as its announcement.
        assertEquals("周六停课", group(id).getAnnouncement());
        click(detail, R.id.action_back);
        // Going back sets a result on the detail page. Handing that result to the chat by hand is
        // what updates its title to the new name.
        shadowOf(chat).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertEquals("周末读书会", title(chat));

        main = loginAs("13800000001", "123456");
        detail = detail(chat(id));
        click(detail, R.id.group_introduction_layout);
        // Client 1 is a member, not the owner, so editing the introduction is refused.
        assertEquals("只有群主可以修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void C9_addAndRemoveMembers() {
        String id = groupOf101("u1");
        ChatActivity chat = chat(id);
        GroupDetailActivity detail = detail(chat);
        // Cells 0 and 1 hold the owner and u1, so cell 2 opens the picker for adding. After a
        // third member joins, cell 4 opens the picker that removes.
        cell(detail, 2);
        GroupPickContactsActivity pick = launched(detail, GroupPickContactsActivity.class);
        click(row(pick, "阿青"));
        click(pick, R.id.action_item_one_tv);
        assertTrue(pick.isFinishing());
        // The picker finishes itself. Its result is handed to the detail page by hand, and settle
        // lets the add go through.
        shadowOf(detail).receiveResult(pick.getIntent(), Activity.RESULT_OK, null);
        settle();
        assertEquals(Arrays.asList("u1", "u2"), sorted(group(id).getMembers()));
        // Changing members leaves the chat open.
        assertFalse(chat.isFinishing());

        detail = detail(chat(id));
        cell(detail, 4);
        pick = launched(detail, GroupPickContactsActivity.class);
        click(row(pick, "小林"));
        click(pick, R.id.action_item_one_tv);
        shadowOf(detail).receiveResult(pick.getIntent(), Activity.RESULT_OK, null);
        // Picking 小林 in the removal picker drops u1 and leaves only u2.
        assertEquals(Collections.singletonList("u2"), group(id).getMembers());
    }

    @Test
    public void C10_muteClearLeaveDissolve() {
        String id = groupOf101("u1");
        send(chat(id), "通知");

        main = loginAs("13800000001", "123456");
        ChatActivity chat = chat(id);
        GroupDetailActivity detail = detail(chat);
        click(detail, R.id.item_group_not_disturb);
        // The do-not-disturb switch puts this group's id on the no-push list.
        assertEquals(Collections.singletonList(id), EMClient.getInstance().pushManager().getNoPushGroups());
        click(detail, R.id.item_group_clear_history);
        confirm();
        assertTrue(EMClient.getInstance().chatManager().getConversation(id).getAllMessages().isEmpty());
        // For a member this button leaves the group. Both screens close, and the group is gone
        // from this account's group manager.
        click(detail, R.id.tv_group_refund);
        confirm();
        assertTrue(detail.isFinishing());
        assertTrue(chat.isFinishing());
        assertNull(group(id));

        main = loginAs("13900000101", "123456");
        detail = detail(chat(id));
        // For the owner the same button reads 解散群组 (dissolve group).
        assertEquals("解散群组", text(detail, R.id.tv_group_refund));
        click(detail, R.id.tv_group_refund);
        confirm();
        // Dissolving leaves the owner with no groups at all.
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());
    }

    /** The bitmap 群二维码 shows for the group. */
    private Bitmap qrCode(GroupDetailActivity detail) {
        click(detail, R.id.item_group_code);
        MyCodeActivity code = launched(detail, MyCodeActivity.class);
        // The code page must have set a BitmapDrawable on code_iv for this cast to hold.
        return ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_iv)).getDrawable()).getBitmap();
    }

    @Test
    public void C11_groupQrCode() {
        String id = groupOf101("u1");
        GroupDetailActivity detail = detail(chat(id));
        click(detail, R.id.item_group_code);
        MyCodeActivity code = launched(detail, MyCodeActivity.class);
        assertEquals("心理互助群", text(code, R.id.name_tv));
        // 2人: the owner plus one member.
        assertEquals("2人", text(code, R.id.profession_tv));
        click(code, R.id.confirm_tv);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one file under files/xinlizixun/QrImg, whose name starts with
        // qr_code.
        String[] saved = new File(code.getFilesDir(), "xinlizixun/QrImg").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].startsWith("qr_code"));
    }

    @Test
    public void C12_searchHistoryAndSharedFiles() throws Exception {
        String id = groupOf101("u1");
        ChatActivity chat = chat(id);
        send(chat, "周六读书会");
        send(chat, "周日休息");
        GroupDetailActivity detail = detail(chat);
        click(detail, R.id.item_group_history);
        SearchGroupChatActivity search = launched(detail, SearchGroupChatActivity.class);
        EditText keyword = search.findViewById(R.id.input_et);
        keyword.setText("读书");
        // The search is fired through the keyboard's search action, not a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertNull(findText(search, "周日休息"));
        click(row(search, "周六读书会"));
        assertNotNull(findText(launched(search, ChatHistoryActivity.class), "周六读书会"));

        click(detail, R.id.item_group_share_file);
        GroupSharedFilesActivity files = launched(detail, GroupSharedFilesActivity.class);
        click(files, R.id.action_item_one_tv);
        // The picker's result needs a real path, so a three-byte file is written to the cache dir
        // under the name the list should then show.
        File photo = new File(files.getCacheDir(), "课表.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The intent of the activity the button started for a result is answered with a LocalMedia
        // list packed by PictureSelector.putIntentResult.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        settle();
        assertNotNull(findText(files, "课表.png"));
    }

    @Test
    public void C13_createGroup() {
        main = loginAs("13900000101", "123456");
        menu("创建群组");
        GroupPrePickActivity pick = launched(main, GroupPrePickActivity.class);
        ((EditText) pick.findViewById(R.id.input_et)).setText("周末读书会");
        click(row(pick, "小林"));
        click(row(pick, "阿青"));
        click(pick, R.id.action_item_one_tv);
        ChatActivity chat = launched(pick, ChatActivity.class);
        assertEquals("周末读书会", title(chat));
        // The new group is the only one, so it is at index 0. Its owner is u101 and its members
        // are u1 and u2.
        EMGroup group = EMClient.getInstance().groupManager().getAllGroups().get(0);
        assertEquals("u101", group.getOwner());
        assertEquals(Arrays.asList("u1", "u2"), sorted(group.getMembers()));
    }

    @Test
    public void C14_joinGroupByScanning() {
        String id = groupOf101("u1");
        // The QR bitmap is taken from the consultant's group detail before switching to client 2.
        Bitmap qr = qrCode(detail(chat(id)));

        main = loginAs("13800000002", "123456");
        // Camera permission is granted before the scan screen is opened.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu("加入群组");
        ScanActivity scan = launched(main, ScanActivity.class);
        // The saved bitmap is fed to the scanner in place of a camera frame, and a successful read
        // must return true.
        assertTrue(((ScannerView) scan.findViewById(R.id.scanner_view)).decodeFrame(qr));
        settle();
        assertEquals("心理互助群", title(launched(scan, ChatActivity.class)));
        // Scanning adds u2 to the group alongside u1.
        assertEquals(Arrays.asList("u1", "u2"), sorted(group(id).getMembers()));
    }

    @Test
    public void C15_myGroups() {
        groupOf101("u1");
        main = loginAs("13800000001", "123456");
        menu("我的群组");
        MyGroupActivity groups = launched(main, MyGroupActivity.class);
        // 2人 is the member count the list shows for the group.
        assertNotNull(findText(groups, "2人"));
        click(row(groups, "心理互助群"));
        assertEquals("心理互助群", title(launched(groups, ChatActivity.class)));
    }
}
