/*
 * Lists the adviser's fans in a paged RecyclerView with pull-to-refresh and load-more. Each
 * gesture sets mSwipeType and mPage and then calls setData, which posts the page number.
 * changeDate takes the response rows: it replaces the list on page 1 and appends on later pages.
 * After every response, success or error, mSwipeType goes to BaseUtil.setSwipeReChange together
 * with the swipe view.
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
import com.dorsarel.xlzxyjb.my.adapter.FanAdapter;
import com.dorsarel.xlzxyjb.my.bean.Fan;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFanActivity extends MyAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fan;
    }

    /**
     * The same list instance is handed to the adapter in initRv, and page-1 loads clear and refill
     * it in place.
     */
    private List<Fan.RowsBean> mFanList = new ArrayList<>();
    private FanAdapter mFanAdapter;
    /**
     * 1-based page number sent to the server as the "page" field.
     */
    private int mPage = 1;
    /**
     * 0 for the initial load, 1 for refresh and 2 for load-more; it is read only when passed to
     * setSwipeReChange.
     */
    private int mSwipeType = 0;
    private SwipeRefreshView swipeView;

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
            // The page is raised before the request and lowered again on error, but not on an
            // empty page, so the next load-more after an empty page asks for the page after it.
            ++mPage;
            setData();
        });
    }

    /**
     * Page 1 (initial load or refresh) clears the list even when no rows come back, so the adapter
     * falls back to the empty layout. A later page with no rows leaves the list unchanged and only
     * shows the no-more-data toast.
     */
    private void changeDate(List<Fan.RowsBean> list) {
        if (mPage == 1) {
            mFanList.clear();
            if (list != null && list.size() > 0) {
                mFanList.addAll(list);
            }
            mFanAdapter.setList(mFanList);
        } else {
            if (list != null && list.size() > 0) {
                mFanAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        mFanAdapter = new FanAdapter(mFanList);
        rv.setAdapter(mFanAdapter);
        // The adapter shows this layout while the list is empty, for example after a page-1
        // response with no rows.
        mFanAdapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", mPage + "");
        OkGoUtil.postReqMap("https://app.example/api/advisers/myFans", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String msg) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                Fan fan = JsonUtil.getInstance().toObject(msg, Fan.class);
                // rows may be null; changeDate treats null the same as an empty list.
                List<Fan.RowsBean> rows = fan.rows;
                changeDate(rows);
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
