/*
 * Shows a paged list of consultants for one category, whose id and title arrive as intent extras.
 * initData requests page 1. Pull-to-refresh resets mPage to 1 and load-more increments it, and
 * both set mSwipeType before calling setData. setData sends the category, the stored coordinates
 * and the page to the server, converts each returned entry into a MyStudio.MembersBean and hands
 * the list to changeDate, which replaces the rows on page 1 and appends them otherwise.
 */
package com.dorsarel.xlzxyjb.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.adapter.AdvisoryAdapter;
import com.dorsarel.xlzxyjb.advisory.bean.UserConList;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某一分类下的咨询师列表（extra：title 分类名，id 分类 id）
 */
public class ConsultantListActivity extends MyAppCompatActivity {
    /**
     * Backing list given to the adapter; both click handlers index into it by adapter position.
     */
    private List<MyStudio.MembersBean> mAdvisoryList = new ArrayList<>();
    private AdvisoryAdapter mAdvisoryAdapter;
    private SwipeRefreshView swipeView;
    private int mPage = 1;
    /**
     * 0 for the first load, 1 for refresh, 2 for load-more; handed to BaseUtil.setSwipeReChange on
     * every response, success or error.
     */
    private int mSwipeType = 0;
    /**
     * Category id from the "id" extra, 0 when the extra is absent; sent to the server as cate.
     */
    private int id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultant_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView title = findViewById(R.id.action_title);
        title.setText(getIntent().getStringExtra("title"));
        id = getIntent().getIntExtra("id", 0);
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
     * Page 1 clears and refills the backing list, so a refresh drops earlier rows; on later pages
     * an empty result keeps the rows and only shows the no-more-data toast.
     */
    private void changeDate(List<MyStudio.MembersBean> list) {
        if (mPage == 1) {
            mAdvisoryList.clear();
            mAdvisoryList.addAll(list);
            mAdvisoryAdapter.setList(mAdvisoryList);
        } else {
            if (list.size() > 0) {
                mAdvisoryAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdvisoryAdapter = new AdvisoryAdapter(mAdvisoryList);
        rv.setAdapter(mAdvisoryAdapter);
        mAdvisoryAdapter.setEmptyView(R.layout.layout_empty);
        // Row taps open the consultant detail with the numeric id; child-view taps pass the same
        // id as a string to Util.jumpYYDetail.
        mAdvisoryAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpDetail(this, mAdvisoryList.get(position).id));
        mAdvisoryAdapter.setOnItemChildClickListener((adapter, view, position) -> Util.jumpYYDetail(this, mAdvisoryList.get(position).id + ""));
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("cate", id + "");
        // Coordinates are read from shared preferences as stored strings and sent as lng and lat.
        map.put("lng", SharedPreferencesUtil.getString("longitude"));
        map.put("lat", SharedPreferencesUtil.getString("latitude"));
        map.put("page", mPage + "");
        OkGoUtil.getReqMap("https://api.consult.example/api/consulting/conlist", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                UserConList conList = JsonUtil.getInstance().toObject(response, UserConList.class);
                List<MyStudio.MembersBean> members = new ArrayList<>();
                if (conList.data != null) {
                    for (UserConList.DataBean bean : conList.data) {
                        // Each DataBean becomes a MembersBean by writing it to JSON and parsing
                        // that back, so fields with matching JSON names carry over; service is
                        // then set from amount.
                        MyStudio.MembersBean member = JsonUtil.JsonToObj(JsonUtil.ObjToJson(bean), MyStudio.MembersBean.class);
                        member.service = bean.amount;
                        members.add(member);
                    }
                }
                changeDate(members);
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
            }
        });
    }
}
