/*
 * Shows a paged list of followed entries loaded from the follow endpoint, with pull-to-refresh and
 * load-more. initData asks for page 1. Each swipe listener sets mPage and mSwipeType first and
 * then calls setData. The reply callback closes the loading dialog, ends the swipe state and
 * passes the parsed rows to changeDate, which replaces the rows on page 1 and appends them on any
 * later page.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.AttentionAdapter;
import com.dorsarel.xlzxyjb.my.bean.Attention;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionActivity extends MyAppCompatActivity {
    /**
     * Backing list handed to the adapter; the item click listener also reads it to find the tapped
     * row.
     */
    private List<Attention.DataBean> mAttentionList = new ArrayList<>();
    private AttentionAdapter mAttentionAdapter;
    private SwipeRefreshView swipeView;
    /**
     * Page number sent as the "page" parameter; it starts at 1 and a refresh sets it back to 1.
     */
    private int mPage = 1;
    /**
     * 0 before any swipe, 1 after a refresh and 2 after a load-more; both request callbacks pass
     * it to BaseUtil.setSwipeReChange.
     */
    private int mSwipeType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRv();
        initSwipeView();
    }

    private void initSwipeView() {
        swipeView = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipeView);
        swipeView.setOnRefreshListener(() -> {
            mSwipeType = 1;
            mPage = 1;
            setData();
        });
        swipeView.setOnLoadMoreListener(() -> {
            mSwipeType = 2;
            mPage++;
            setData();
        });
    }

    /**
     * On page 1 a null or empty reply leaves the list empty, so the empty view set in initRv can
     * show. On a later page an empty reply keeps the rows and only shows a "no more data" toast.
     */
    private void changeDate(List<Attention.DataBean> dataBeans) {
        if (mPage == 1) {
            mAttentionList.clear();
            if (dataBeans != null && dataBeans.size() > 0) {
                mAttentionList.addAll(dataBeans);
            }
            mAttentionAdapter.setList(mAttentionList);
        } else {
            if (dataBeans != null && dataBeans.size() > 0) {
                mAttentionAdapter.addData(dataBeans);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAttentionAdapter = new AttentionAdapter(mAttentionList));
        mAttentionAdapter.setEmptyView(R.layout.layout_empty);

        // Opens the detail screen for the adv_id of the row at the tapped position.
        mAttentionAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpDetail(this, mAttentionList.get(position).adv_id));
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        // Only the current page is sent, so the reply's meaning depends on mPage still holding the
        // value set before this call.
        map.put("page", "" + mPage);

        OkGoUtil.postReqMap("https://api.example/api/myuser/follow", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                Attention attention = JsonUtil.getInstance().toObject(response, Attention.class);
                List<Attention.DataBean> dataBeans = attention.data;
                changeDate(dataBeans);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // A failed load-more asks for the same page again next time.
                if (mPage > 1) mPage--;
            }
        });
    }
}
