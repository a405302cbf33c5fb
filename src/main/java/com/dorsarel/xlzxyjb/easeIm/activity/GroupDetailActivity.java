/*
 * Shows and edits the details of one chat group: name, member grid, announcement, description,
 * do-not-disturb switch, and leave or dissolve. The group is first read from the local group
 * manager, then refreshed through GroupDetailViewModel. Each edit, refresh or leave goes to the
 * view model, and results come back through LiveData observers that redraw the views or close the
 * screen. Membership changes travel as "group_change" events on LiveDataBus, which both update
 * other screens and make this one rebuild its member grid. The member list is shared with the grid
 * adapter, and for the owner it ends with two placeholder cells for adding and removing members.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwitchButton;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.dialog.InputDialog;
import com.dorsarel.xlzxyjb.easeIm.adapter.GroupMemberAdapter;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.GroupHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.easeIm.model.GroupDetailViewModel;
import com.dorsarel.xlzxyjb.my.activity.MyCodeActivity;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends MyAppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the add-members picker; onActivityResult matches on it, and the remove
     * picker uses the literal 100 instead.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;

    private GroupDetailViewModel viewModel;

    private String groupId;

    private TextView tv_group_member_num;
    private TextView item_group_name;
    TextView item_group_notice;
    private TextView item_group_introduction;

    private SwitchButton item_group_not_disturb;

    private TextView tv_group_refund;

    private GroupMemberAdapter adapter;

    /**
     * Backing list handed to GroupMemberAdapter. It is rebuilt in place, so the adapter and the
     * click handler's position checks both depend on its current size.
     */
    private List<EaseUser> members = new ArrayList<>();

    private EMConversation conversation;

    /**
     * Set once a new group name is submitted; from then on, leaving by back key or back button
     * returns RESULT_OK instead of just finishing.
     */
    private boolean isChangeGroupName;

    EMGroup group;

    /**
     * Owner id followed by member ids, filled by getAllMembers. It stays null until then, which is
     * why the click handler substitutes an empty array.
     */
    private String[] memberIds;

    /**
     * Starts the screen for a result; the "groupId" extra is the key that initIntent reads back.
     */
    public static void actionStart(Activity context, String groupId, int requestCode) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        this.groupId = intent.getStringExtra("groupId");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a renamed group, the back key ends the screen through back() so that the caller
        // receives RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChangeGroupName) {
                back();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_group_member_num = findViewById(R.id.tv_group_member_num);
        item_group_name = findViewById(R.id.item_group_name);
        item_group_notice = findViewById(R.id.item_group_notice);
        item_group_introduction = findViewById(R.id.item_group_introduction);
        item_group_not_disturb = findViewById(R.id.item_group_not_disturb);
        tv_group_refund = findViewById(R.id.tv_group_refund);
        // Reads only the local copy of the group; a fresher one arrives later through the view
        // model's group observable.
        group = DemoHelper.getInstance().getGroupManager().getGroup(groupId);
        // Runs before initListener, so the first setChecked on the do-not-disturb switch happens
        // while no listener is attached yet.
        initGroupView();
        initListener();

        initMemberRv();
    }

    private void initMemberRv() {
        RecyclerView rv = findViewById(R.id.member_rv);
        // Six member cells per row.
        rv.setLayoutManager(new GridLayoutManager(mContext, 6));
        addAndDelete();

        adapter = new GroupMemberAdapter(members, isOwner());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (isOwner()) {
                // This is the add cell, second to last. memberIds holds the current member ids,
                // passed as already selected; the result comes back with request code 0
                // (REQUEST_CODE_ADD_USER).
                if (position == members.size() - 2) {
                    if (memberIds == null) {
                        memberIds = new String[0];
                    }
                    GroupPickContactsActivity.actionStartForResult(mContext, memberIds, groupId, isOwner(), REQUEST_CODE_ADD_USER);
                } else if (position == members.size() - 1) {
                    if (memberIds == null) {
                        memberIds = new String[0];
                    }
                    GroupPickContactsActivity.actionStartForResult(mContext, groupId, true, 100);
                }
            }
        });
    }

    /**
     * 需要添加删除按钮
     */
    private void addAndDelete() {
        // Only the owner gets the two placeholder cells, in the order add then remove, which makes
        // them members.size() - 2 and members.size() - 1 in the click handler. Their avatars hold
        // the drawable resource id written as a string.
        if (isOwner()) {
            EaseUser easeUser = new EaseUser();
            easeUser.setAvatar("" + R.mipmap.em_group_add);
            members.add(easeUser);

            EaseUser easeUser1 = new EaseUser();
            easeUser1.setAvatar("" + R.mipmap.em_group_remove);
            members.add(easeUser1);
        }
    }

    protected void initListener() {
        findViewById(R.id.action_back).setOnClickListener(v -> {
            if (isChangeGroupName) {
                back();
            } else {
                finish();
            }
        });
        findViewById(R.id.tv_group_member_title).setOnClickListener(this);
        findViewById(R.id.group_name_layout).setOnClickListener(this);
        findViewById(R.id.item_group_code).setOnClickListener(this);
        findViewById(R.id.item_group_share_file).setOnClickListener(this);
        findViewById(R.id.group_notice_layout).setOnClickListener(this);
        findViewById(R.id.group_introduction_layout).setOnClickListener(this);
        findViewById(R.id.item_group_history).setOnClickListener(this);
        findViewById(R.id.item_group_clear_history).setOnClickListener(this);

        // Each toggle goes straight to the view model as a push setting for this group.
        item_group_not_disturb.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.updatePushServiceForGroup(groupId, isChecked));
        tv_group_refund.setOnClickListener(this);
    }

    final void initGroupView() {
        // A group missing from the local manager closes the screen before any view is filled.
        if (group == null) {
            finish();
            return;
        }
        item_group_name.setText(group.getGroupName());
        // Member count comes from the group object, not from the size of the member list.
        tv_group_member_num.setText(getString(R.string.em_chat_group_detail_member_num, group.getMemberCount()));
        tv_group_refund.setText(getResources().getString(isOwner() ? R.string.em_chat_group_detail_dissolve : R.string.em_chat_group_detail_refund));
        conversation = DemoHelper.getInstance().getConversation(groupId, EMConversation.EMConversationType.GroupChat, true);
        conversation.getExtField();
        item_group_introduction.setText(group.getDescription());
        List<String> noPushGroups = DemoHelper.getInstance().getPushManager().getNoPushGroups();
        // The switch is checked only when the group id appears in the push manager's no-push list;
        // a null list leaves it off.
        item_group_not_disturb.setChecked(noPushGroups != null && noPushGroups.contains(groupId));
    }

    /**
     * Rebuilds the list with the owner first, then group.getMembers(), then the button
     * placeholders. memberIds keeps the same ids for the contact picker.
     */
    private void getAllMembers() {
        // Clearing first keeps the placeholders from piling up, since addAndDelete appends them
        // again on every rebuild. For example, owner "a" with members "b" and "c" gives ids [a, b,
        // c] and, for the owner, five cells: add at index 3 and remove at index 4.
        members.clear();
        List<String> ids = new ArrayList<>();
        ids.add(group.getOwner());
        ids.addAll(group.getMembers());
        memberIds = ids.toArray(new String[]{});
        if (ids.size() > 0) {
            for (String hxId : ids) {
                EaseUser easeUser = new EaseUser(hxId);
                easeUser.setAvatar(Util.getHxHead(hxId));
                easeUser.setNickname(Util.getHxNickName(hxId));
                members.add(easeUser);
            }
        }
        addAndDelete();
        adapter.setList(members);
    }

    @Override
    protected void initData() {
        // initGroupView has already closed the screen for a group missing from the local manager.
        if (group == null) return;
        viewModel = new ViewModelProvider(this).get(GroupDetailViewModel.class);
        // A fresh group from the server replaces the local copy and redraws the name, count,
        // description and switch.
        viewModel.getGroupObservable().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<EMGroup>() {
            @Override
            public void onSuccess(EMGroup data) {
                group = data;
                initGroupView();
            }
        }));
        viewModel.getAnnouncementObservable().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The announcement view is filled only here, from the result of loadGroup.
                item_group_notice.setText(data);
            }

        }));
        viewModel.getRefreshObservable().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                loadGroup();
            }
        }));
        // A leave event for this group id closes the screen. Any other group change rebuilds the
        // grid from the current group object and then asks the server again.
        viewModel.getMessageChangeObservable().with("group_change", EaseEvent.class).observe(this, message -> {
            if (message.isGroupLeave() && TextUtils.equals(groupId, message.message)) {
                finish();
            } else if (message.isGroupChange()) {
                getAllMembers();
                loadGroup();
            }
        });
        viewModel.getLeaveGroupObservable().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Posts the leave event before finishing so that listeners, such as the
                // conversation list, can drop this group.
                changeGroup();
                finish();
            }
        }));
        viewModel.blockGroupMessageObservable().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }
        }));
        viewModel.unblockGroupMessage().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }
        }));
        // A true result from the push-setting observable triggers a reload of the group and its
        // announcement.
        viewModel.offPushObservable().observe(this, (data) -> {
            if (data) {
                loadGroup();
            }
        });
        viewModel.getClearHistoryObservable().observe(this, (response) -> parseResource(response, new OnResourceParseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Tells listeners on "conversation_delete" that this conversation's history was
                // cleared.
                LiveDataBus.get().with("conversation_delete").postValue(new EaseEvent("contact_decline", EaseEvent.TYPE.MESSAGE));
            }
        }));
        // The first grid build uses the local group; loadGroup then requests server data, which
        // arrives through the observers above.
        getAllMembers();
        loadGroup();
    }

    final void changeGroup() {
        //通知会话列表更新
        LiveDataBus.get().with("group_change").postValue(EaseEvent.create("group_leave", EaseEvent.TYPE.GROUP, groupId));
    }

    //设置群组全员禁言
    private void setMuteAllMembers() {
        // Mutes the whole group through the chat SDK's group manager; only success gives feedback,
        // as a toast.
        DemoHelper.getInstance().getEMClient().groupManager().muteAllMembers(groupId, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup value) {
                ToastUtils.show("禁言成功");
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }

    //解除群组全员禁言
    private void setUnmuteAllMembers() {
        // Reverses the group-wide mute; as with the mute call, only success shows a toast.
        DemoHelper.getInstance().getEMClient().groupManager().unmuteAllMembers(groupId, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup value) {
                ToastUtils.show("解除禁言成功");
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }

    /**
     * Both calls only start requests; their results reach the group and announcement observers
     * registered in initData.
     */
    final void loadGroup() {
        viewModel.getGroup(groupId);
        viewModel.getGroupAnnouncement(groupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group_member_title:
                break;
            case R.id.group_name_layout:
                // Admins and the owner may edit the name, announcement and description; everyone
                // else gets a toast.
                if (GroupHelper.isAdmin(group) || GroupHelper.isOwner(group)) {
                    showGroupNameDialog();
                } else {
                    ToastUtils.show("只有群主可以修改");
                }
                break;
            case R.id.group_notice_layout:
                if (GroupHelper.isAdmin(group) || GroupHelper.isOwner(group)) {
                    showAnnouncementDialog();
                } else {
                    ToastUtils.show("只有群主可以修改");
                }
                break;
            case R.id.group_introduction_layout:
                if (GroupHelper.isAdmin(group) || GroupHelper.isOwner(group)) {
                    showIntroductionDialog();
                } else {
                    ToastUtils.show("只有群主可以修改");
                }
                break;
            case R.id.item_group_clear_history:
                showClearConfirmDialog();
                break;
            case R.id.item_group_code:
                Intent codeIntent = new Intent(this, MyCodeActivity.class);
                // The QR-code screen receives the whole group object serialized to JSON under the
                // "group" extra.
                codeIntent.putExtra("group", JsonUtil.ObjToJson(group));
                startActivity(codeIntent);
                break;
            case R.id.item_group_history:
                SearchGroupChatActivity.actionStart(mContext, groupId);
                break;
            case R.id.item_group_share_file:
                // 群共享文件
                GroupSharedFilesActivity.actionStart(mContext, groupId);
                break;
            case R.id.tv_group_refund:
                showConfirmDialog();
                break;
        }
    }

    private void showClearConfirmDialog() {
        new ConfirmDialog.Builder(mContext).setViewShow("您确认要清空所有聊天记录吗？", "清空").setListener(() -> viewModel.clearHistory(groupId)).show();
    }

    private void showConfirmDialog() {
        // The same confirm dialog serves both cases: the owner dissolves the group, and any other
        // member leaves it.
        new ConfirmDialog.Builder(mContext).setViewShow(isOwner() ? "您确认要解散群组吗？" : "您确认要退出群组吗？", isOwner() ? "解散" : "退出").setListener(() -> {
            if (isOwner()) {
                viewModel.destroyGroup(groupId);
            } else {
                viewModel.leaveGroup(groupId);
            }
        }).show();
    }

    private void showGroupNameDialog() {
        // The dialog starts with the name currently shown; the flag is set when the new name is
        // submitted, before the server answers.
        new InputDialog.Builder(mContext).setTitle("群名称").setContent(item_group_name.getText()).setListener(content -> {
            viewModel.setGroupName(groupId, content);
            isChangeGroupName = true;
        }).show();
    }

    private void showAnnouncementDialog() {
        new InputDialog.Builder(mContext).setTitle("群公告").setContent(item_group_notice.getText()).setListener(content -> viewModel.setGroupAnnouncement(groupId, content)).show();
    }

    private void showIntroductionDialog() {
        new InputDialog.Builder(mContext).setTitle("群简介").setContent(item_group_introduction.getText()).setListener(content -> viewModel.setGroupDescription(groupId, content)).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_USER:
                    // After adding members the screen posts a change event and closes.
                    LiveDataBus.get().with("group_change").postValue(EaseEvent.create("group_change", EaseEvent.TYPE.GROUP, groupId));
                    finish();
                    break;
                case 100:
                    // After removing members the screen stays open: it posts the change, rebuilds
                    // the grid from the current group object and reloads from the server.
                    LiveDataBus.get().with("group_change").postValue(EaseEvent.create("group_change", EaseEvent.TYPE.GROUP, groupId));
                    getAllMembers();
                    loadGroup();
                    break;
            }
        }
    }

    private boolean isCanInvite() {
        return GroupHelper.isCanInvite(group);
    }

    private boolean isAdmin() {
        return GroupHelper.isAdmin(group);
    }

    private boolean isOwner() {
        return GroupHelper.isOwner(group);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.demo_activity_chat_group_detail;
    }
}
