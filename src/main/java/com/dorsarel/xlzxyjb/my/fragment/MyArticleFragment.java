/*
 * Shows one filtered, paged list of the user's articles in a pull-to-refresh view. initView maps
 * the "type" argument 0, 1 or 2 to server status 2, 1 or 3, then builds the list and swipe view,
 * and initData makes the first request. setData posts the status and mPage to the article list
 * endpoint and hands the parsed rows to changeDate. Refresh, load-more and event code 3 all set
 * mPage first and then call setData, and mSwipeType records which gesture started the request.
 */
package com.dorsarel.xlzxyjb.my.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.my.activity.MyArticleActivity;
import com.dorsarel.xlzxyjb.my.adapter.MyArticleAdapter;
import com.dorsarel.xlzxyjb.my.bean.MyArticleList;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的文章
 */
public class MyArticleFragment extends MyAppFragment<MyArticleActivity> {
    private List<MyArticleList.RowsBean> mReadingList = new ArrayList<>();
    private MyArticleAdapter mReadingAdapter;
    private SwipeRefreshView swipeView;
    /**
     * Next page to request: it starts at 1, is reset to 1 on refresh or event, rises on load-more
     * and drops back on error.
     */
    private int mPage = 1;
    /**
     * 0 for the first load, 1 for refresh and 2 for load-more; it is passed with swipeView to
     * BaseUtil.setSwipeReChange after each reply or error.
     */
    private int mSwipeType = 0;
    private int status;

    @Override
    public void onReceiveEvent(EventMsg eventMsg) {
        super.onReceiveEvent(eventMsg);
        // Event code 3 refetches the current status from page 1, as a refresh does.
        if (eventMsg.getCode() == 3) {
            mPage = 1;
            setData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initView() {
        // A missing "type" key reads as 0 and selects status 2, and any value other than 0, 1 or 2
        // leaves status at 0.
        int type = getArguments().getInt("type");
        switch (type) {
            case 0:
                //待审核
                status = 2;
                break;
            case 1:
                //已通过
                status = 1;
                break;
            case 2:
                //未通过
                status = 3;
                break;
        }
        initReadingRv();
        initSwipeView();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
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
     * Page 1 replaces the whole list, so an empty reply clears what was shown. Later pages append
     * their rows, or show a toast when none come back.
     */
    private void changeDate(List<MyArticleList.RowsBean> posts) {
        if (mPage == 1) {
            mReadingList.clear();
            if (posts != null && posts.size() > 0) {
                mReadingList.addAll(posts);
            }
            mReadingAdapter.setList(mReadingList);
        } else {
            if (posts != null && posts.size() > 0) {
                mReadingAdapter.addData(posts);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initReadingRv() {
        RecyclerView readingRv = findViewById(R.id.rv);
        readingRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mReadingAdapter = new MyArticleAdapter(mReadingList);
        readingRv.setAdapter(mReadingAdapter);
        mReadingAdapter.setEmptyView(R.layout.layout_empty);

    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        // Both values are sent as strings; for example, type 1 on its second page sends status "1"
        // and page "2".
        Map<String, String> map = new HashMap<>();
        map.put("status", status + "");
        map.put("page", mPage + "");
        OkGoUtil.postReqMap("https://app.example/api/advisers/articleList", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // If the reply has no rows, all is null, which changeDate treats the same as an
                // empty list.
                MyArticleList myArticleList = JsonUtil.getInstance().toObject(result, MyArticleList.class);
                List<MyArticleList.RowsBean> all = myArticleList.rows;
                changeDate(all);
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
