/*
 * Shows one category's evaluation list with pull-to-refresh and load-more paging. The category
 * comes from the "type" argument. setData sends it with the current page, parses the reply into
 * TestEvaluation, and changeDate either replaces the list on page 1 or appends later pages. The
 * swipe listeners set mPage and mSwipeType just before each request, and the swipe view is reset
 * on success and error alike. Tapping a row opens TestEvaluationDetailActivity with the row's id
 * as a string.
 */
package com.dorsarel.xlzxyjb.evaluation.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.evaluation.activity.TestEvaluationActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.TestEvaluationDetailActivity;
import com.dorsarel.xlzxyjb.evaluation.adapter.TestEvaluationAdapter;
import com.dorsarel.xlzxyjb.evaluation.bean.TestEvaluation;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个分类下的心理测评列表
 */
public class TestEvaluationChildFragment extends MyAppFragment<TestEvaluationActivity> {
    private List<TestEvaluation.RowsBean> mList = new ArrayList<>();
    private TestEvaluationAdapter mAdapter;
    private SwipeRefreshView swipeView;
    private int mPage = 1;
    /**
     * 0 for the first load, 1 for refresh, 2 for load more; it is passed to
     * BaseUtil.setSwipeReChange after each reply.
     */
    private int mSwipeType = 0;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_evaluation_child;
    }

    @Override
    protected void initView() {
        // getArguments must be non-null and hold a type entry; the value is sent as the request's
        // type field.
        type = getArguments().getString("type");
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
            // Example: after page 1, load more sets page 2. A page-2 reply with no rows keeps the
            // list and shows the no-more toast.
            mPage++;
            setData();
        });
    }

    private void changeDate(List<TestEvaluation.RowsBean> rows) {
        // Page 1 clears mList first, so a refresh never stacks old and new rows. An empty page 1
        // leaves the adapter empty, which shows the empty view.
        if (mPage == 1) {
            mList.clear();
            if (rows != null && rows.size() > 0) {
                mList.addAll(rows);
            }
            mAdapter.setList(mList);
        } else {
            if (rows != null && rows.size() > 0) {
                mAdapter.addData(rows);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TestEvaluationAdapter(mList);
        rv.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.layout_empty);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), TestEvaluationDetailActivity.class);
            // The id is joined with an empty string, so the extra is a String such as "12", not an
            // int.
            intent.putExtra("id", "" + mList.get(position).id);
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
        map.put("type", type);
        map.put("page", mPage + "");
        OkGoUtil.postReqMap("https://app-host.example/api/advisers/assessList", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                TestEvaluation testEvaluation = JsonUtil.getInstance().toObject(result, TestEvaluation.class);
                changeDate(testEvaluation.rows);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
            }
        });
    }
}
