/*
 * Lists all categories in a four-column grid, paged with refresh and load-more: refresh sets mPage
 * to 1, load-more increments it, and setData requests that page and passes its data array to
 * changeDate. Tapping a category starts ConsultantListActivity with the category name and id as
 * the "title" and "id" extras that screen reads.
 */
package com.dorsarel.xlzxyjb.home.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.home.adapter.ModuleAdapter;
import com.dorsarel.xlzxyjb.home.bean.Module;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部分类，点击进入该分类的咨询师列表
 */
public class GoodClassificationActivity extends MyAppCompatActivity {
    private List<Module> mModuleList = new ArrayList<>();
    private ModuleAdapter mModuleAdapter;
    private SwipeRefreshView swipeView;
    private int mPage = 1;
    /**
     * 0 for the initial load, 1 for refresh, 2 for load-more; passed to BaseUtil.setSwipeReChange
     * when a response or an error arrives.
     */
    private int mSwipeType = 0;

    /**
     * 分类分页数据，data 为本页分类
     */
    private static class ModulePage {
        /**
         * Only the data array is mapped from the response.
         */
        List<Module> data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_classification;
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
     * list is null when the response has no data array; on page 1 that still clears the grid so
     * the empty view shows, and on later pages it counts as no more data.
     */
    private void changeDate(List<Module> list) {
        if (mPage == 1) {
            mModuleList.clear();
            if (list != null && list.size() > 0) {
                mModuleList.addAll(list);
            }
            mModuleAdapter.setList(mModuleList);
        } else {
            if (list != null && list.size() > 0) {
                mModuleAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(mModuleAdapter = new ModuleAdapter(mModuleList));
        mModuleAdapter.setEmptyView(R.layout.layout_empty);
        mModuleAdapter.setOnItemClickListener((adapter, view, position) -> {
            Module module = mModuleList.get(position);
            // The extra keys must stay "title" and "id", the names ConsultantListActivity reads.
            Intent intent = new Intent(this, ConsultantListActivity.class);
            intent.putExtra("title", module.name);
            intent.putExtra("id", module.id);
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
        // Only the page number is sent; the response is parsed as ModulePage.
        map.put("page", mPage + "");
        OkGoUtil.getReqMap("https://app-server.example/api/client/category_list", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                ModulePage page = JsonUtil.getInstance().toObject(data, ModulePage.class);
                // page.data is passed on as is, including null.
                changeDate(page.data);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
            }
        });
    }
}
