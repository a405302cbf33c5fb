/*
 * Shows a paged list of records for one month, with a header total taken from the same response.
 * Month changes, pull-to-refresh and load-more all go through setData, which posts filter_time and
 * mPage. The reply sets the header and hands its rows to changeDate, which replaces the list for
 * page 1 and appends for later pages. mSwipeType records which gesture started the request so the
 * callback can pass it to BaseUtil.setSwipeReChange.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.TimeUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.WithdrawalsRecordAdapter;
import com.dorsarel.xlzxyjb.my.bean.WithdrawalsRecord;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *    desc  : 提现记录
 * </pre>
 */
public class WithdrawalsRecordActivity extends MyAppCompatActivity {

    /**
     * This same list is given to the adapter in initRv and is cleared and refilled for page 1, so
     * it must exist before initRv runs.
     */
    private List<WithdrawalsRecord.RowsBean> mWithdrawalsRecordList = new ArrayList<>();
    private WithdrawalsRecordAdapter mWithdrawalsRecordAdapter;
    private TextView detail_tv;
    /**
     * mPage is 1-based and sent as the page parameter; it returns to 1 on refresh or month change
     * and grows by one per load-more.
     */
    private int mPage = 1;
    /**
     * 0 for the first load, 1 after a refresh, 2 after a load-more; a month change does not set
     * it, so it keeps the last gesture's value.
     */
    private int mSwipeType = 0;
    private SwipeRefreshView swipeView;
    private String filter_time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawals_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        detail_tv = findViewById(R.id.detail_tv);
        TextView time_tv = findViewById(R.id.time_tv);
        // filter_time uses yyyy-M, with no leading zero on the month, while the label shows the
        // same month in year-month characters; a picked month sets both again together.
        filter_time = TimeUtil.getNowTime("yyyy-M");
        time_tv.setText(TimeUtil.getNowTime("yyyy年M月"));
        detail_tv = findViewById(R.id.detail_tv);

        time_tv.setOnClickListener(v -> BaseUtil.showTimeDialog(this, 2, date -> {
            time_tv.setText(TimeUtil.getTimeWithDate(date, "yyyy年M月"));
            filter_time = TimeUtil.getTimeWithDate(date, "yyyy-M");
            // A new month starts again from page 1 so changeDate replaces the list instead of
            // appending to it.
            mPage = 1;
            setData();
        }));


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

    private void changeDate(List<WithdrawalsRecord.RowsBean> list) {
        // On page 1 the backing list is cleared and refilled before setList, so an empty reply
        // leaves an empty list for the adapter's empty view.
        if (mPage == 1) {
            mWithdrawalsRecordList.clear();
            if (list != null && list.size() > 0) {
                mWithdrawalsRecordList.addAll(list);
            }
            mWithdrawalsRecordAdapter.setList(mWithdrawalsRecordList);
        } else {
            if (list != null && list.size() > 0) {
                mWithdrawalsRecordAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mWithdrawalsRecordAdapter = new WithdrawalsRecordAdapter(mWithdrawalsRecordList);
        rv.setAdapter(mWithdrawalsRecordAdapter);
        mWithdrawalsRecordAdapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("filter_time", filter_time);
        params.put("page", mPage + "");
        OkGoUtil.postReqMap("https://service.example/api/advisers/walletWithdrawLog", this, params, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                WithdrawalsRecord withdrawalsRecord = JsonUtil.getInstance().toObject(data, WithdrawalsRecord.class);
                // Each reply, on any page, replaces the header with its profit value after the 收入￥
                // prefix.
                detail_tv.setText("收入￥" + withdrawalsRecord.profit);
                List<WithdrawalsRecord.RowsBean> rows = withdrawalsRecord.rows;
                changeDate(rows);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // A failed later page is asked for again by the next load-more.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }

}
