/*
 * Pages through all workshops with refresh and load-more: refresh sets mPage to 1, load-more
 * increments it, and setData requests that page and passes the response's data array to
 * changeDate. Page 1 replaces the rows and later pages append them. Tapping a workshop opens
 * MyWorkShopActivity with its id as a string extra.
 */
package com.dorsarel.xlzxyjb.home.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.home.adapter.WorkShopMoreAdapter;
import com.dorsarel.xlzxyjb.home.bean.WorkShopMore;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.workshop.activity.MyWorkShopActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部工作坊，点击进入工作室详情
 */
public class WorkShopMoreActivity extends MyAppCompatActivity {
    private List<WorkShopMore.DataBean> mWorkShopList = new ArrayList<>();
    private WorkShopMoreAdapter mWorkShopAdapter;
    private SwipeRefreshView swipeView;
    private int mPage = 1;
    /**
     * 0 for the initial load, 1 for refresh, 2 for load-more; handed to BaseUtil.setSwipeReChange
     * when the request ends.
     */
    private int mSwipeType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_shop_more;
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
     * The data array may be null; page 1 then clears the list and shows the empty view, and a null
     * or empty later page shows the no-more-data toast instead.
     */
    private void changeDate(List<WorkShopMore.DataBean> list) {
        if (mPage == 1) {
            mWorkShopList.clear();
            if (list != null && list.size() > 0) {
                mWorkShopList.addAll(list);
            }
            mWorkShopAdapter.setList(mWorkShopList);
        } else {
            if (list != null && list.size() > 0) {
                mWorkShopAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mWorkShopAdapter = new WorkShopMoreAdapter(mWorkShopList));
        mWorkShopAdapter.setEmptyView(R.layout.layout_empty);
        mWorkShopAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, MyWorkShopActivity.class);
            // The id is put as a string extra under "id".
            intent.putExtra("id", mWorkShopList.get(position).id + "");
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        // Only the page number is sent; the response is parsed as WorkShopMore and its data array
        // is passed on unchanged.
        map.put("page", mPage + "");
        OkGoUtil.getReqMap("https://app-server.example/api/client/work_list", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                WorkShopMore workShopMore = JsonUtil.getInstance().toObject(data, WorkShopMore.class);
                changeDate(workShopMore.data);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
            }
        });
    }
}
