/*
 * Shows a refreshable, pageable list of evaluations fetched from one of three endpoints, chosen by
 * the "isOrder" extra and by Util.isConsultant(). Pull-to-refresh and load-more first set
 * mSwipeType and mPage, then call setAllData, which picks the request method. Each response stops
 * the swipe indicator through BaseUtil.setSwipeReChange and passes its rows to changeDate.
 * changeDate either replaces the list or appends to it, depending on mPage. Rows from the
 * user-side endpoint arrive as a different type and are converted to Evaluation.RowsBean before
 * display.
 */
package com.dorsarel.xlzxyjb.order.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.UserConsultantEvaluation;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.order.adapter.AllEvaluationAdapter;
import com.dorsarel.xlzxyjb.order.bean.Evaluation;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有评价
 */
public class AllEvaluationActivity extends MyAppCompatActivity {
    private SwipeRefreshView swipeView;
    /**
     * When true, the screen lists the comments of the single order whose id is in the "order_id"
     * extra. When false, it lists pages of comments.
     */
    private boolean isOrder;

    private List<Evaluation.RowsBean> mEvaluationList = new ArrayList<>();
    private AllEvaluationAdapter mEvaluationAdapter;
    /**
     * One-based page number sent with paged requests. changeDate treats 1 as "replace the list"
     * and anything higher as "append".
     */
    private int mPage = 1;
    /**
     * 0 for the first load, 1 for a refresh and 2 for a load-more. It is handed to
     * BaseUtil.setSwipeReChange after every response, success or failure.
     */
    private int mSwipeType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_evaluation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        initRv();
        initSwipeView();
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEvaluationAdapter = new AllEvaluationAdapter(mEvaluationList);
        // The "type" extra (default 0) is passed through to the adapter unchanged.
        int type = getIntent().getIntExtra("type", 0);
        mEvaluationAdapter.setType(type);
        rv.setAdapter(mEvaluationAdapter);
        mEvaluationAdapter.setEmptyView(R.layout.layout_empty);
    }

    private void initSwipeView() {
        swipeView = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipeView);
        swipeView.setOnRefreshListener(() -> {
            mSwipeType = 1;
            // Resetting to page 1 makes changeDate replace the list rather than append to it.
            mPage = 1;
            setAllData();
        });
        swipeView.setOnLoadMoreListener(() -> {
            mSwipeType = 2;
            // One order's comments come whole, unpaged: they are loaded again as page 1.
            if (!isOrder) {
                mPage += 1;
            }
            setAllData();
        });
    }

    /**
     * On page 1 the list is cleared even when the response is null or empty, so a refresh that
     * returns nothing leaves an empty list. On later pages, rows are appended; an empty page only
     * shows the "no more data" toast and keeps the current rows.
     */
    private void changeDate(List<Evaluation.RowsBean> list) {
        if (mPage == 1) {
            mEvaluationList.clear();
            if (list != null && list.size() > 0) {
                mEvaluationList.addAll(list);
            }
            mEvaluationAdapter.setList(mEvaluationList);
        } else {
            if (list != null && list.size() > 0) {
                mEvaluationAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    @Override
    protected void initData() {
        setAllData();
    }

    private void setAllData() {
        if (isOrder) {
            setOrderData();
        } else {
            if (Util.isConsultant()) {
                setConsultantData();
            } else {
                setData();
            }
        }
    }

    private void setOrderData() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        String order_id = getIntent().getStringExtra("order_id");
        String url;
        // Both endpoints take the same order id but under different keys: "order_id" for
        // consultants, "id" for users.
        if (Util.isConsultant()) {
            map.put("order_id", order_id);
            url = "https://app.example/api/advisers/orderComments";
        } else {
            map.put("id", order_id);
            url = "https://app.example/api/order/comment_list";
        }
        OkGoUtil.postReqMap(url, this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // This response is parsed directly as a JSON array of rows, with no paging wrapper
                // around it.
                List<Evaluation.RowsBean> list = JsonUtil.toList(result, Evaluation.RowsBean.class);
                changeDate(list);
            }

            @Override
            public void error() {
                // No page rollback here, because in order mode mPage is never advanced.
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
            }
        });
    }

    private void setConsultantData() {
        // 咨询师评价
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + mPage);
        OkGoUtil.postReqMap("https://app.example/api/advisers/comments", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                Evaluation evaluation = JsonUtil.getInstance().toObject(result, Evaluation.class);
                // A null rows field reaches changeDate as null, which it treats like an empty
                // page.
                List<Evaluation.RowsBean> list = evaluation.rows;
                changeDate(list);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // A failed load-more is asked for again next time.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + mPage);
        map.put("id", getIntent().getStringExtra("id"));
        // Unlike the other two requests, this one is a GET; it also carries the "id" extra
        // alongside the page.
        OkGoUtil.getReqMap("https://app.example/api/consulting/comments", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                UserConsultantEvaluation userConsultantEvaluation = JsonUtil.getInstance().toObject(result, UserConsultantEvaluation.class);
                List<UserConsultantEvaluation.RowsBean> list = userConsultantEvaluation.data;
                List<Evaluation.RowsBean> rows = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (UserConsultantEvaluation.RowsBean rowsBean : list) {
                        // Each row is serialised to JSON and parsed back as Evaluation.RowsBean,
                        // so only fields whose JSON names match carry over.
                        Evaluation.RowsBean row = JsonUtil.JsonToObj(JsonUtil.ObjToJson(rowsBean), Evaluation.RowsBean.class);
                        rows.add(row);
                    }
                }
                changeDate(rows);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // The floor of 1 holds because a failed refresh or first load never incremented
                // mPage.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }
}
