/*
 * Shows the wallet screen: balance, total and monthly income, and a paged list of rows filtered by
 * a tab type and a chosen month. Every reload goes through setData, which sends type, filter_time
 * and mPage together. The tab buttons and the month picker change that state and restart at page
 * 1, while pull-to-refresh and load-more move the page. Each reply updates the three totals and
 * passes the rows to changeDate, which replaces them on page 1 and appends on later pages. Header
 * actions open the withdrawal record and withdraw screens.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.TimeUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.PromotionAdapter;
import com.dorsarel.xlzxyjb.my.bean.Promotion;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultantWalletActivity extends MyAppCompatActivity {
    /**
     * Totals refreshed from every successful reply, including load-more pages.
     */
    private TextView total_income_tv, money_tv, month_income_tv;
    private PromotionAdapter mPromotionAdapter;
    /**
     * Backing list given to the adapter; changeType also clears it directly.
     */
    private List<Promotion.RowsBean> mPromotionList = new ArrayList<>();
    private SwipeRefreshView swipeView;
    private int mPage = 1;
    private int mSwipeType = 0;
    /**
     * 1 for the first tab and 2 for the second; sent as "type" and set only by the tab click
     * handlers.
     */
    private int type = 1;
    /**
     * Year and month in "yyyy-M" form, with the month not zero-padded (the ninth month is "9", not
     * "09"); it starts at the current month.
     */
    private String filter_time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultant_wallet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        money_tv = findViewById(R.id.money_tv);
        total_income_tv = findViewById(R.id.total_income_tv);
        month_income_tv = findViewById(R.id.month_income_tv);
        // The header's first action item is reused as a green, visible link to the withdrawal
        // record screen.
        TextView actionItemOneTv = findViewById(R.id.action_item_one_tv);
        actionItemOneTv.setText("提现记录");
        actionItemOneTv.setTextColor(getResources().getColor(R.color.green_19CE72));
        actionItemOneTv.setVisibility(View.VISIBLE);
        initRv();

        TextView complexTv = findViewById(R.id.complex_tv);
        TextView consultantTv = findViewById(R.id.consultant_tv);
        TextView timeTv = findViewById(R.id.time_tv);
        // The value sent and the text shown are built from the same time in different formats, so
        // the label matches the filter.
        filter_time = TimeUtil.getNowTime("yyyy-M");
        timeTv.setText(TimeUtil.getNowTime("yyyy年M月"));

        View complexView = findViewById(R.id.complex_view);
        View consultantView = findViewById(R.id.consultant_view);

        // Picking a month stores both formats, resets to page 1 and reloads. The old rows stay
        // until the page-1 reply replaces them, and mSwipeType keeps its last value.
        timeTv.setOnClickListener(view -> {
            BaseUtil.showTimeDialog(this, 2, date -> {
                timeTv.setText(TimeUtil.getTimeWithDate(date, "yyyy年M月"));
                filter_time = TimeUtil.getTimeWithDate(date, "yyyy-M");
                mPage = 1;
                setData();
            });
        });
        actionItemOneTv.setOnClickListener(view -> startActivity(WithdrawalsRecordActivity.class));
        // Each tab sets type, colours its own label green with its underline visible, greys the
        // other tab and hides its underline, then reloads through changeType.
        findViewById(R.id.complex_layout).setOnClickListener(view -> {
            type = 1;
            complexTv.setTextColor(getResources().getColor(R.color.green_19CE72));
            complexView.setVisibility(View.VISIBLE);
            consultantTv.setTextColor(getResources().getColor(R.color.gray_80));
            consultantView.setVisibility(View.INVISIBLE);
            changeType();
        });
        findViewById(R.id.consultant_layout).setOnClickListener(view -> {
            type = 2;
            consultantTv.setTextColor(getResources().getColor(R.color.green_19CE72));
            consultantView.setVisibility(View.VISIBLE);
            complexTv.setTextColor(getResources().getColor(R.color.gray_80));
            complexView.setVisibility(View.INVISIBLE);
            changeType();
        });
        // Opens the withdraw screen; this screen does not reload when it returns.
        findViewById(R.id.withdraw_tv).setOnClickListener(view -> startActivity(ConsultantWithdrawActivity.class));
        initSwipeView();
    }

    /**
     * Switching tab restarts at page 1. The backing list is emptied and the list view told before
     * the request, and the page-1 reply then replaces it.
     */
    private void changeType() {
        mPage = 1;
        mPromotionList.clear();
        mPromotionAdapter.notifyDataSetChanged();
        setData();
    }

    private void initSwipeView() {
        swipeView = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipeView);
        swipeView.setOnRefreshListener(() -> {
            mSwipeType = 1;
            mPage = 1;
            setData();
        });
        // The page is advanced before the request, so the next page is sent with the current type
        // and month; a failed request takes it back.
        swipeView.setOnLoadMoreListener(() -> {
            mSwipeType = 2;
            mPage++;
            setData();
        });
    }

    /**
     * On page 1 a null or empty reply leaves the list empty and the empty view shows. On later
     * pages rows are appended, and an empty reply only shows a "no more data" toast.
     */
    private void changeDate(List<Promotion.RowsBean> dataBeans) {
        if (mPage == 1) {
            mPromotionList.clear();
            if (dataBeans != null && dataBeans.size() > 0) {
                mPromotionList.addAll(dataBeans);
            }
            mPromotionAdapter.setList(mPromotionList);
        } else {
            if (dataBeans != null && dataBeans.size() > 0) {
                mPromotionAdapter.addData(dataBeans);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mPromotionAdapter = new PromotionAdapter(mPromotionList));
        mPromotionAdapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * Sends the current tab type, month and page. These fields must already hold the new values,
     * because every caller sets them before calling.
     */
    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("filter_time", filter_time);
        map.put("page", "" + mPage);

        OkGoUtil.postReqMap("https://api.example/api/advisers/wallet", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                Promotion promotion = JsonUtil.getInstance().toObject(response, Promotion.class);
                // The money fields are shown exactly as received, each prefixed with its own label
                // and currency sign.
                money_tv.setText(promotion.money);
                total_income_tv.setText("收益总额：￥ " + promotion.profit_total);
                month_income_tv.setText("本月收益：￥ " + promotion.month_profit);
                List<Promotion.RowsBean> rowsBeans = promotion.rows;
                changeDate(rowsBeans);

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
