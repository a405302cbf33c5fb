/*
 * Shows one studio member's profile and that member's orders as a paged list, with a delete action
 * when the server allows it. Each load posts the "id" extra and the current page, fills the
 * profile views, converts the returned rows to the order adapter's row type and passes them to
 * changeDate. Pull-to-refresh, load-more and event 14 each set mPage before calling setData.
 * mSwipeType tells BaseUtil which swipe indicator to end when the response arrives. Deleting posts
 * the same id and then hands control to Util.forResult.
 */
package com.dorsarel.xlzxyjb.workshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.order.adapter.ConsultantOrderAdapter;
import com.dorsarel.xlzxyjb.order.bean.ConsultantOrder;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.MemberOrder;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberOrderListActivity extends MyAppCompatActivity {

    private ImageView teacher_iv;
    private TextView name_tv;
    private TextView position_tv;
    private TextView year_tv;
    private TextView consultations_tv;
    private TextView rate_tv;
    private TextView detail_tv;
    private TextView location_tv;
    private TextView good_at_tv;
    private TextView delete_tv;
    private SwipeRefreshView swipeView;
    /**
     * Built over mConsultantOrderList, the same list that changeDate clears and refills for page 1
     * and that item clicks read from.
     */
    private ConsultantOrderAdapter mConsultantOrderAdapter;
    private List<ConsultantOrder.RowsBean> mConsultantOrderList = new ArrayList<>();
    /**
     * This is the 1-based page sent with every load. Load-more raises it, refresh and event 14
     * reset it to 1, and a failed load-more lowers it again.
     */
    private int mPage = 1;
    /**
     * Set to 0 for the first load, 1 for pull-to-refresh and 2 for load-more, then passed to
     * BaseUtil.setSwipeReChange after each response.
     */
    private int mSwipeType = 0;
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_order;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveEvent(EventMsg eventMsg) {
        super.onReceiveEvent(eventMsg);
        switch (eventMsg.getCode()) {
            // Event 14 reloads from page 1, with mSwipeType unchanged.
            case 14:
                mPage = 1;
                setData();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Identifies the member for both the profile load and the delete request.
        id = getIntent().getStringExtra("id");
        initTitleBar();
        teacher_iv = findViewById(R.id.teacher_iv);
        name_tv = findViewById(R.id.name_tv);
        position_tv = findViewById(R.id.position_tv);
        year_tv = findViewById(R.id.year_tv);
        consultations_tv = findViewById(R.id.consultations_tv);
        rate_tv = findViewById(R.id.rate_tv);
        detail_tv = findViewById(R.id.detail_tv);
        location_tv = findViewById(R.id.location_tv);
        good_at_tv = findViewById(R.id.good_at_tv);
        delete_tv = findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(v -> deleteMember());
        initRv();
        initSwipeView();
    }

    private void initTitleBar() {
        BaseUtil.setCompoundDrawables(this,findViewById(R.id.action_back),R.mipmap.white_left_icon,3);
        findViewById(R.id.action_rl).setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView title = findViewById(R.id.action_title);
        title.setTextColor(getResources().getColor(R.color.white));
    }

    private void initSwipeView() {
        swipeView = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipeView);
        swipeView.setOnRefreshListener(() -> {
            // Refresh restarts at page 1, so changeDate replaces the list instead of appending to
            // it.
            mSwipeType = 1;
            mPage = 1;
            setData();
        });
        swipeView.setOnLoadMoreListener(() -> {
            mSwipeType = 2;
            mPage += 1;
            setData();
        });
    }

    private void changeDate(List<ConsultantOrder.RowsBean> pages) {
        // Page 1 replaces the whole list, so a null or empty result leaves it empty for the
        // adapter's empty view. A later page is appended; when it is empty, the only effect is the
        // "没有更多数据" toast.
        if (mPage == 1) {
            mConsultantOrderList.clear();
            if (pages != null && pages.size() > 0) {
                mConsultantOrderList.addAll(pages);
            }
            mConsultantOrderAdapter.setList(mConsultantOrderList);
        } else {
            if (pages != null && pages.size() > 0) {
                mConsultantOrderAdapter.addData(pages);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mConsultantOrderAdapter = new ConsultantOrderAdapter(mConsultantOrderList);
        mConsultantOrderAdapter.isClick(false);
        rv.setAdapter(mConsultantOrderAdapter);
        mConsultantOrderAdapter.setEmptyView(R.layout.layout_empty_order);
        mConsultantOrderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the detail screen for the tapped row's order_id.
            Util.consultantJumpDetail(MemberOrderListActivity.this, mConsultantOrderList.get(position).order_id, false);
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("page", mPage + "");
        OkGoUtil.postReqMap("https://app.example/api/studio/studioMemberInfo", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // Ends the refresh or load-more indicator chosen by mSwipeType before the body is
                // parsed.
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                MemberOrder memberOrder = JsonUtil.getInstance().toObject(result, MemberOrder.class);
                boolean isDelete = memberOrder.is_delete;
                // The delete button is shown only when the server flags the member as removable;
                // nothing in this class hides it again.
                if (isDelete) {
                    delete_tv.setVisibility(View.VISIBLE);
                }
                GlideUtil.loadHead(MemberOrderListActivity.this, teacher_iv, memberOrder.avatar);
                name_tv.setText(memberOrder.nickname);
                position_tv.setText(memberOrder.level);
                year_tv.setText(memberOrder.work_year);
                consultations_tv.setText(memberOrder.advisers_num);
                rate_tv.setText(memberOrder.praise);
                String genderStr;
                // As in the join screen, 0 and any value other than 1 or 2 display as "保密".
                switch (memberOrder.gender) {
                    default:
                    case 0:
                        genderStr = "保密";
                        break;
                    case 1:
                        genderStr = "男";
                        break;
                    case 2:
                        genderStr = "女";
                        break;
                }
                // For example, nickname "N", gender 2, level "L", age 30 and family "F" give "N |
                // 女 | L | 30岁 | F".
                detail_tv.setText(memberOrder.nickname + " | " + genderStr + " | " + memberOrder.level + " | " + memberOrder.age + "岁 | " + memberOrder.family);
                location_tv.setText(memberOrder.address);
                String domains = memberOrder.domains;
                // Comma-separated domains go one per line with a blank line between: "a,b" becomes
                // "a\n\nb\n\n". A single value "a" becomes "a\n\n", and null gives only the blank
                // line. String.split drops trailing empty parts, so "a,b," shows the same as
                // "a,b".
                if (!TextUtils.isEmpty(domains) && domains.contains(",")) {
                    String[] split = domains.split(",");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < split.length; i++) {
                        stringBuilder.append(split[i]+"\n\n");
                    }
                    good_at_tv.setText(stringBuilder.toString());
                } else {
                    good_at_tv.setText((domains == null ? "" : domains) + "\n\n");
                }
                List<MemberOrder.RowsBean> rows = memberOrder.rows;
                List<ConsultantOrder.RowsBean> rowsBeans = new ArrayList<>();
                if (rows != null && rows.size() > 0) {
                    for (MemberOrder.RowsBean rowsBean : rows) {
                        // Each member row is turned into the adapter's row type by writing it to
                        // JSON and reading it back as ConsultantOrder.RowsBean.
                        ConsultantOrder.RowsBean row = JsonUtil.JsonToObj(JsonUtil.ObjToJson(rowsBean), ConsultantOrder.RowsBean.class);
                        rowsBeans.add(row);
                    }
                }
                // The profile views are refilled on every load, load-more pages included, before
                // the rows reach changeDate.
                changeDate(rowsBeans);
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

    private void deleteMember() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGoUtil.postReqMap("https://app.example/api/studio/studioMemberDelete", MemberOrderListActivity.this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // After a successful delete, control passes to Util.forResult with this activity;
                // on error the screen stays as it was.
                Util.forResult(MemberOrderListActivity.this);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
