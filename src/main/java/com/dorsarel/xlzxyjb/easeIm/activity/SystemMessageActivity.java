/*
 * Shows the user's system notices in a list fetched a page at a time from Constant.SYSTEM_NOTIFY.
 * initView wires the swipe view so that pull-to-refresh resets page to 1 and load-more advances
 * it, and each sets swipeType before calling load. initData makes the first request with page 1
 * and swipeType 0. On success, load replaces the rows for page 1 and appends them for later pages;
 * a later page that comes back empty only shows a toast. A tapped row passes its type and jump_id
 * to Util.systemJump.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.bean.NewestSystemMessage;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.Constant;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's system notices, newest first, a page at a time; a tap opens the notice's screen
 * like a tapped push.
 */
public class SystemMessageActivity extends MyAppCompatActivity {
    private BaseQuickAdapter<NewestSystemMessage, BaseViewHolder> adapter;
    private SwipeRefreshView swipe;
    /**
     * Page number sent with the next request. It starts at 1 and only a refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * 0 first load, 1 refresh, 2 load-more.
     */
    private int swipeType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.action_title)).setText("系统通知");
        swipe = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipe);
        swipe.setOnRefreshListener(() -> {
            // A refresh goes back to the first page, so load() replaces the adapter's data instead
            // of appending to it.
            swipeType = 1;
            page = 1;
            load();
        });
        swipe.setOnLoadMoreListener(() -> {
            swipeType = 2;
            // The page is advanced before load() reads it. For example, from page 1 the next
            // request asks for page 2, and its rows are appended.
            ++page;
            load();
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<NewestSystemMessage, BaseViewHolder>(R.layout.item_im_row) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, NewestSystemMessage item) {
                // Notices have no avatar, so the head image of the shared row layout is hidden.
                // The name, content and time slots show title, content and createtime.
                holder.setGone(R.id.head_iv, true)
                        .setText(R.id.name_tv, item.title)
                        .setText(R.id.content_tv, item.content)
                        .setText(R.id.time_tv, item.createtime);
            }
        };
        rv.setAdapter(adapter);
        // Shown while the adapter's list is empty, for example when page 1 returns no notices.
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.setOnItemClickListener((a, view, position) -> {
            NewestSystemMessage item = adapter.getItem(position);
            // The tapped notice is read back from the adapter's data by its position.
            Util.systemJump(this, item.type, item.jump_id);
        });
    }

    @Override
    protected void initData() {
        load();
    }

    private void load() {
        Map<String, String> map = new HashMap<>();
        // Sent as a string form field, for example "2" for the second page.
        map.put("page", page + "");
        OkGoUtil.postReqMap(Constant.SYSTEM_NOTIFY, this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // Called first on both success and error, with the mode that started this request.
                BaseUtil.setSwipeReChange(swipeType, swipe);
                List<NewestSystemMessage> list = JsonUtil.toList(data, NewestSystemMessage.class);
                // Page 1 (first load or refresh) replaces all rows. An empty later page keeps the
                // current rows and only shows the toast; any other later page is appended.
                if (page == 1) {
                    adapter.setList(list);
                } else if (list.isEmpty()) {
                    ToastUtils.show("没有更多数据");
                } else {
                    adapter.addData(list);
                }
            }

            @Override
            public void error() {
                BaseUtil.setSwipeReChange(swipeType, swipe);
            }
        });
    }
}
