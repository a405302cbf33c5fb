/*
 * Shows a paged list of evaluation records whose source depends on the user's role and the tag
 * extra, with pull-to-refresh and load-more. Refresh sets mPage back to 1, and load-more raises it
 * before setData posts the page number. changeDate then replaces the list for page 1 or appends
 * for later pages. mSwipeType records which gesture started a request, so the swipe view can be
 * settled when the reply or error arrives. Tapping a row opens either the member list (tag 2) or
 * the evaluation detail.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.evaluation.adapter.TestEvaluationAdapter;
import com.dorsarel.xlzxyjb.evaluation.bean.TestEvaluation;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectOrShareEvaluationActivity extends MyAppCompatActivity {

    private SwipeRefreshView swipeView;
    private List<TestEvaluation.RowsBean> mEvaluationList = new ArrayList<>();
    private TestEvaluationAdapter mEvaluationAdapter;
    private int mPage = 1;
    /**
     * 0 for the first load, 1 for refresh, 2 for load-more; it is passed to
     * BaseUtil.setSwipeReChange after each request.
     */
    private int mSwipeType = 0;
    private int tag;//1是我的分享，2是咨询师的测评结果列表其他的为收藏

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_or_share_evaluation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView title = findViewById(R.id.action_title);

        tag = getIntent().getIntExtra("tag",0);
        // For a consultant with a tag other than 1 or 2, the title stays as the layout sets it;
        // non-consultants always see "历史测评".
        if (Util.isConsultant()){
            if (tag == 1){
                title.setText("我的分享");
            }else  if (tag ==2){
                title.setText("测评结果列表");
            }
        }else {
            title.setText("历史测评");
        }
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

    private void changeDate(List<TestEvaluation.RowsBean> mList) {
        // Page 1 always clears the list, so an empty or null reply leaves it empty and shows the
        // empty view. Later pages only append. On an empty later page the toast shows and mPage
        // stays raised, so page 3 being empty makes the next load-more ask for page 4.
        if (mPage == 1) {
            mEvaluationList.clear();
            if (mList != null && mList.size() > 0) {
                mEvaluationList.addAll(mList);
            }
            mEvaluationAdapter.setList(mEvaluationList);
        } else {
            if (mList != null && mList.size() > 0) {
                mEvaluationAdapter.addData(mList);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));

        mEvaluationAdapter = new TestEvaluationAdapter(mEvaluationList);
        mRv.setAdapter(mEvaluationAdapter);
        //empty_view空数据时候显示
        mEvaluationAdapter.setEmptyView(R.layout.layout_empty);
        //测评详情
        mEvaluationAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Position i indexes mEvaluationList, which the adapter was built on.
            TestEvaluation.RowsBean bean = mEvaluationList.get(i);

            Intent intent;
            // Tag 2 opens the member list with the title and the id as assessId. Other tags open
            // the detail with the id as id, adding the counselor's username only for
            // non-consultants.
            if (tag==2){
                intent = new Intent(this, EvaluationMemberListActivity.class);
                intent.putExtra("title",bean.title);
                intent.putExtra("assessId",""+bean.id);
            }else {
                intent =  new Intent(this, TestEvaluationDetailActivity.class);
                intent.putExtra("id", "" + bean.id);
                if (!Util.isConsultant()){
                    intent.putExtra("advisers_username",bean.advisers_username);
                }
            }
            startActivity(intent);

        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("page", mPage + "");
        // Non-consultants use assessResList. Consultants use myAssessShare for tags 1 and 2 and
        // myAssessCollect for any other tag.
        String url = "https://app.example/api/Testing/assessResList";
        if (Util.isConsultant()){
            url = "https://app.example/api/advisers/myAssessCollect";
            if (tag==1 || tag == 2){//1是我的分享，2是咨询师的测评结果列表其他的为收藏
                url = "https://app.example/api/advisers/myAssessShare";
            }
        }

        OkGoUtil.postReqMap(url, this, params, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String jsonStr) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                TestEvaluation mBean = JsonUtil.getInstance().toObject(jsonStr, TestEvaluation.class);
                List<TestEvaluation.RowsBean> mList = mBean.rows;
                changeDate(mList);
            }

            @Override
            public void error() {
                hideDialog();
                // Settles the swipe view on failure too, so the spinner does not stay active.
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // A failed load-more is asked for again next time.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }


}
