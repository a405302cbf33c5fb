/*
 * Shows a paged list of collected items fetched with a GET request, with pull-to-refresh and
 * load-more. Swipe listeners set mPage and mSwipeType before calling setData. The reply callback
 * ends the swipe state and hands the rows to changeDate, which replaces the list on page 1 and
 * appends on later pages. The screen also reloads page 1 when it receives event code 3.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.CollectAdapter;
import com.dorsarel.xlzxyjb.my.bean.Collect;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends MyAppCompatActivity {
    /**
     * Backing list given to the adapter; the item click listener reads it by position.
     */
    private List<Collect.DataBean> mCollectList = new ArrayList<>();
    private CollectAdapter mCollectAdapter;
    private SwipeRefreshView swipeView;
    /**
     * Page sent as "page"; it is reset to 1 by a refresh and by event code 3.
     */
    private int mPage = 1;
    /**
     * 1 after a refresh, 2 after a load-more, 0 before either; both callbacks pass it to
     * BaseUtil.setSwipeReChange.
     */
    private int mSwipeType = 0;

    /**
     * Event code 3 reloads from page 1, as a refresh does; mSwipeType is not reset here.
     */
    @Override
    public void onReceiveEvent(EventMsg eventMsg) {
        // The base handler runs first for every event; only code 3 causes a reload here.
        super.onReceiveEvent(eventMsg);
        int code = eventMsg.getCode();
        if (code == 3) {
            mPage = 1;
            setData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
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
     * Page 1 clears and refills the list, so a null or empty reply leaves it empty and the empty
     * view shows. A later page appends non-empty replies and otherwise shows a "no more data"
     * toast.
     */
    private void changeDate(List<Collect.DataBean> dataBeans) {
        if (mPage == 1) {
            mCollectList.clear();
            if (dataBeans != null && dataBeans.size() > 0) {
                mCollectList.addAll(dataBeans);
            }
            mCollectAdapter.setList(mCollectList);
        } else {
            if (dataBeans != null && dataBeans.size() > 0) {
                mCollectAdapter.addData(dataBeans);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mCollectAdapter = new CollectAdapter(mCollectList));
        mCollectAdapter.setEmptyView(R.layout.layout_empty);
        // Opens the reading detail for the tapped row's id.
        mCollectAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpReadingDetail(this, mCollectList.get(position).id));
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + mPage);

        // Unlike the follow list, this list is fetched with a GET request carrying the page in the
        // map.
        OkGoUtil.getReqMap("https://api.example/api/myuser/collection", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                Collect collect = JsonUtil.getInstance().toObject(response, Collect.class);
                // The parsed data list goes straight to changeDate; a null list is handled there.
                changeDate(collect.data);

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

    /**
     * Returns true in every case.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
}
