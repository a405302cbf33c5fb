/*
 * Lists people under initial-letter headers, lets the user tick some, and then adds them to or
 * removes them from an IM group. In add mode the list comes from the fans endpoint, and the
 * "members" extra marks people already in the group as ticked and locked. In remove mode the list
 * is built from the members of the locally cached group. Ticks live in the picked set, which both
 * the row binder and the click handler read. confirm sends that set to the group manager and
 * finishes with RESULT_OK on success. Subclasses override confirm to reuse the picking screen for
 * another action.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.login.bean.InforByUserName;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.lormedex.baselibrary.baseutils.Constant;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks people for a group, indexed by initial. Adding offers the consultant's fans (current
 * members shown ticked); removing offers the members. Confirming changes the group and returns
 * RESULT_OK.
 */
public class GroupPickContactsActivity extends MyAppCompatActivity {
    /**
     * Usernames the user ticked, in tick order. It is protected so subclasses can send it. Names
     * in members never enter it, because clicks on them are ignored.
     */
    protected final Set<String> picked = new LinkedHashSet<>();
    private String groupId;
    /**
     * Read from the "remove" extra, and false when the extra is absent.
     */
    private boolean remove;
    /**
     * Empty unless the "members" extra is present. These rows show ticked but cannot be toggled.
     */
    private List<String> members = Collections.emptyList();
    private BaseQuickAdapter<EaseUser, BaseViewHolder> adapter;

    /**
     * Add-mode launch that passes the current members so they show locked. "remove" is not set, so
     * it defaults to false.
     */
    public static void actionStartForResult(Activity context, String[] members, String groupId, boolean owner, int requestCode) {
        context.startActivityForResult(new Intent(context, GroupPickContactsActivity.class)
                .putExtra("members", members).putExtra("groupId", groupId), requestCode);
    }

    /**
     * Launch without a member list; the remove flag picks the mode.
     */
    public static void actionStartForResult(Activity context, String groupId, boolean remove, int requestCode) {
        context.startActivityForResult(new Intent(context, GroupPickContactsActivity.class)
                .putExtra("groupId", groupId).putExtra("remove", remove), requestCode);
    }

    @Override
    protected void initIntent(Intent intent) {
        groupId = intent.getStringExtra("groupId");
        remove = intent.getBooleanExtra("remove", false);
        String[] current = intent.getStringArrayExtra("members");
        // Without the extra, the empty default keeps contains() returning false for every row.
        if (current != null) members = Arrays.asList(current);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_list;
    }

    /**
     * Initial of the nickname, or of the username when the nickname is empty. Both the header and
     * the sort use it, so they agree.
     */
    private static String letter(EaseUser user) {
        return Util.getInitialLetter(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.action_title)).setText(remove ? "移除群成员" : "添加群成员");
        TextView confirm = findViewById(R.id.action_item_one_tv);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm());
        // Pull-to-refresh is disabled because this list loads once.
        findViewById(R.id.swipe).setEnabled(false);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<EaseUser, BaseViewHolder>(R.layout.item_im_row) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, EaseUser user) {
                int position = holder.getBindingAdapterPosition();
                String letter = letter(user);
                GlideUtil.loadImage(getContext(), holder.getView(R.id.head_iv), user.getAvatar(), 0);
                // The letter header is hidden when the previous row has the same initial, so only
                // the first row of each letter shows it. For example, initials A, A, B show
                // headers on rows 0 and 2. This depends on the sort in show().
                holder.setGone(R.id.letter_tv, position > 0 && letter.equals(letter(getData().get(position - 1))))
                        .setText(R.id.letter_tv, letter)
                        .setText(R.id.name_tv, TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname())
                        .setVisible(R.id.check_cb, true);
                CheckBox checkBox = holder.getView(R.id.check_cb);
                // Existing members show ticked even though they are never in picked.
                checkBox.setChecked(picked.contains(user.getUsername()) || members.contains(user.getUsername()));
            }
        };
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.setOnItemClickListener((a, view, position) -> {
            String username = adapter.getItem(position).getUsername();
            if (members.contains(username)) return;
            // Toggles the row: remove returns false when the name was not ticked, and the name is
            // then added.
            if (!picked.remove(username)) picked.add(username);
            // Rebinding only this row is enough, because headers do not depend on ticks.
            adapter.notifyItemChanged(position);
        });
    }

    @Override
    protected void initData() {
        // Add mode loads from the server, while remove mode builds the list from the locally
        // cached group.
        if (!remove) {
            loadFans();
            return;
        }
        List<EaseUser> users = new ArrayList<>();
        EMGroup group = DemoHelper.getInstance().getGroupManager().getGroup(groupId);
        // A group missing from the local cache gives an empty list.
        for (String member : group == null ? Collections.<String>emptyList() : group.getMembers()) {
            EaseUser user = new EaseUser(member);
            user.setNickname(Util.getHxNickName(member));
            user.setAvatar(Util.getHxHead(member));
            users.add(user);
        }
        show(users);
    }

    /**
     * All fans of the consultant, with their IM usernames.
     */
    private void loadFans() {
        showDialog();
        OkGoUtil.postReq(Constant.ALL_FANS_LIST, this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                List<EaseUser> users = new ArrayList<>();
                // Each fan's username becomes the IM username, and the avatar path goes through
                // Util.getFinallyPath first.
                for (InforByUserName fan : JsonUtil.toList(data, InforByUserName.class)) {
                    EaseUser user = new EaseUser(fan.username);
                    user.setNickname(fan.nickname);
                    user.setAvatar(Util.getFinallyPath(fan.avatar));
                    users.add(user);
                }
                Util.saveHxUserInfor(users);
                show(users);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void show(List<EaseUser> users) {
        // Sorting by initial is what makes the per-letter header check in convert correct.
        Collections.sort(users, (a, b) -> letter(a).compareTo(letter(b)));
        adapter.setList(users);
    }

    protected void confirm() {
        // Nothing is sent when no one is ticked.
        if (picked.isEmpty()) {
            ToastUtils.show("请选择群成员");
            return;
        }
        EMCallBack callback = new EMCallBack() {
            @Override
            public void onSuccess() {
                // The screen closes only on success. On error it stays open with the ticks kept.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show(error);
            }
        };
        if (remove) {
            // Removal takes a list and addition takes an array, hence the two conversions of the
            // same set.
            DemoHelper.getInstance().getGroupManager().asyncRemoveUsersFromGroup(groupId, new ArrayList<>(picked), callback);
        } else {
            DemoHelper.getInstance().getGroupManager().asyncAddUsersToGroup(groupId, picked.toArray(new String[0]), callback);
        }
    }
}
