/*
 * Pages through the article list, where refresh resets mPage to 1 and load-more increments it
 * before each setData call. setData requests that page and converts every
 * SubjectReadingMore.DataBean into a ConsultantHome.ArticleListBean so SubjectReadingAdapter can
 * show it. It passes the list to changeDate, which replaces the rows on page 1 and appends them on
 * later pages. Tapping a row opens the reading detail for that article's id.
 */
package com.dorsarel.xlzxyjb.home.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.home.adapter.SubjectReadingAdapter;
import com.dorsarel.xlzxyjb.home.bean.ConsultantHome;
import com.dorsarel.xlzxyjb.home.bean.SubjectReadingMore;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部热门文章
 */
public class SubjectReadingMoreActivity extends MyAppCompatActivity {
    private List<ConsultantHome.ArticleListBean> mReadingList = new ArrayList<>();
    private SubjectReadingAdapter mReadingAdapter;
    private SwipeRefreshView swipeView;
    private int mPage = 1;
    /**
     * 0 for the initial load, 1 for refresh, 2 for load-more; passed to BaseUtil.setSwipeReChange
     * on both success and error.
     */
    private int mSwipeType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_reading_more;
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
     * list is never null here because setData always builds a fresh one; an empty page 1 clears
     * the list so the empty view shows, while an empty later page only shows a toast.
     */
    private void changeDate(List<ConsultantHome.ArticleListBean> list) {
        if (mPage == 1) {
            mReadingList.clear();
            mReadingList.addAll(list);
            mReadingAdapter.setList(mReadingList);
        } else {
            if (list.size() > 0) {
                mReadingAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mReadingAdapter = new SubjectReadingAdapter(mReadingList));
        mReadingAdapter.setEmptyView(R.layout.layout_empty);
        // The tap reads the id from mReadingList, so the backing list must hold the same rows, in
        // the same order, as the adapter.
        mReadingAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpReadingDetail(this, mReadingList.get(position).id));
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", mPage + "");
        OkGoUtil.getReqMap("https://app-server.example/api/client/article_list", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                SubjectReadingMore more = JsonUtil.getInstance().toObject(data, SubjectReadingMore.class);
                List<ConsultantHome.ArticleListBean> list = new ArrayList<>();
                // A missing data array yields an empty list rather than null.
                if (more.data != null) {
                    for (SubjectReadingMore.DataBean bean : more.data) {
                        // Conversion goes through JSON: each bean is written out and parsed back,
                        // so only fields whose JSON names match are carried over.
                        list.add(JsonUtil.JsonToObj(JsonUtil.ObjToJson(bean), ConsultantHome.ArticleListBean.class));
                    }
                }
                changeDate(list);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
            }
        });
    }
}
