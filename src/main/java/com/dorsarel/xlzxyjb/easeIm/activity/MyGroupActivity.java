/*
 * Lists the groups held by the local IM group manager and acts on a tapped group. It either opens
 * the group chat or, in select mode, asks for confirmation and shares an assessment with that
 * group's members. Select mode applies only when "isSelectGroup" is true, and it is then marked by
 * assessData being non-null; the title and the tap action both read that field. The list reloads
 * from the local cache on every resume. Sharing posts the assessment id and the member usernames
 * to the server, then hands back through Util.forResult.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.Constant;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.hyphenate.chat.EMGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups the user belongs to; a tap opens the group chat. With "isSelectGroup" a consultant
 * picks the group whose members the assessment in "assessData" is shared with, and the screen
 * returns "isEdit".
 */
public class MyGroupActivity extends MyAppCompatActivity {
    /**
     * JSON text of the assessment to share. Null means browse mode, and a select launch without
     * "assessData" also leaves it null.
     */
    private String assessData;
    private BaseQuickAdapter<EMGroup, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be set before the title line below, which reads it.
        if (getIntent().getBooleanExtra("isSelectGroup", false)) assessData = getIntent().getStringExtra("assessData");
        ((TextView) findViewById(R.id.action_title)).setText(assessData == null ? "我的群组" : "选择群组");
        SwipeRefreshView swipe = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipe);
        // The reload reads the local cache synchronously, so the spinner is stopped right after
        // it.
        swipe.setOnRefreshListener(() -> {
            load();
            BaseUtil.setSwipeReChange(1, swipe);
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<EMGroup, BaseViewHolder>(R.layout.item_im_row) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, EMGroup group) {
                // The member count gets a suffix: 5 becomes "5人".
                holder.setImageResource(R.id.head_iv, R.drawable.ease_group_icon)
                        .setText(R.id.name_tv, group.getGroupName())
                        .setText(R.id.content_tv, group.getMemberCount() + "人");
            }
        };
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.setOnItemClickListener((a, view, position) -> {
            EMGroup group = adapter.getItem(position);
            if (assessData == null) {
                ChatActivity.actionStart(this, group.getGroupId(), 2);
            } else {
                new ConfirmDialog.Builder(this).setViewShow("将测评分享给「" + group.getGroupName() + "」的群成员？", "分享")
                        .setListener(() -> share(group)).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes changes made on other screens show when the user returns.
        load();
    }

    private void load() {
        adapter.setList(DemoHelper.getInstance().getGroupManager().getAllGroups());
    }

    private void share(EMGroup group) {
        // The owner is added and the current user removed, so everyone in the group except the
        // sender receives the share. For example, members [a, b], owner o and current user a give
        // "b,o".
        List<String> users = group.getMembers();
        users.add(group.getOwner());
        users.remove(DemoHelper.getInstance().getCurrentUser());
        Map<String, String> map = new HashMap<>();
        try {
            // optString gives an empty string when "id" is absent, and unparseable JSON also falls
            // back to an empty id.
            map.put("assess_id", new JSONObject(assessData).optString("id"));
        } catch (JSONException e) {
            map.put("assess_id", "");
        }
        map.put("usernames", TextUtils.join(",", users));
        showDialog();
        OkGoUtil.postReqMap(Constant.CONSULTANT_ASSESS_SHARE, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // Reached only after the server accepts the share; an error just hides the dialog
                // and keeps the list open.
                Util.forResult(MyGroupActivity.this);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
