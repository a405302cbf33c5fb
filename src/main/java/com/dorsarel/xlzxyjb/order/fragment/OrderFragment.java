/*
 * Lists orders page by page with pull-to-refresh and load-more, filtered by the int "type"
 * argument, read once into mType and posted as the type field. initView wires the swipe view and
 * RecyclerView, initData loads the first page, and setData posts the request whose success
 * callback hands the data rows to changeDate. mPage and mSwipeType are shared by the swipe
 * listeners, the event handler and the callbacks: refresh and event code 4 reset to page 1,
 * load-more advances the page, and a failed load-more steps it back.
 */
package com.dorsarel.xlzxyjb.order.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.order.activity.OrderDetailActivity;
import com.dorsarel.xlzxyjb.order.adapter.OrderAdapter;
import com.dorsarel.xlzxyjb.order.bean.Order;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends MyAppFragment<MainActivity> {

    /**
     * Page sent with the next request; 1 means the response replaces the list, higher pages
     * append.
     */
    private int mPage = 1;
    private SwipeRefreshView swipeView;
    /**
     * 0 until a gesture, 1 after refresh, 2 after load-more; every response hands it to
     * BaseUtil.setSwipeReChange.
     */
    private int mSwipeType = 0;//刷新还是添加
    private OrderAdapter mOrderAdapter;
    private List<Order.DataBean> mOrderList = new ArrayList<>();
    /**
     * Copied from the "type" argument in initView; a missing key gives 0, as Bundle.getInt does.
     */
    private int mType;

    @Override
    public void onReceiveEvent(EventMsg message) {
        super.onReceiveEvent(message);
        // Event code 4 reloads the list from page 1, replacing the rows loaded so far.
        if (message.getCode() == 4) {
            mPage = 1;
            // mSwipeType is left as the last gesture set it, and that value is what
            // setSwipeReChange gets for this reload.
            setData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_order;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView() {
        mType = getArguments().getInt("type");
        swipeView = findViewById(R.id.swipe);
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
            // Incrementing before setData makes the request carry the next page, e.g. 2 right
            // after the first page loaded.
            mPage++;
            setData();
        });
    }

    /**
     * Page 1 clears and refills mOrderList and resets the adapter to it, even with null or empty
     * data. Later pages append only non-empty rows; otherwise a no-more-data toast shows while
     * mPage stays advanced, so an empty page 3 makes the next load-more request page 4.
     */
    private void changeDate(List<Order.DataBean> list) {
            if (mPage == 1) {
                mOrderList.clear();
                if (list != null && list.size() > 0) {
                    mOrderList.addAll(list);
                }
                mOrderAdapter.setList(mOrderList);
            } else {
                    if (list != null && list.size() > 0) {
                        mOrderAdapter.addData(list);
                    } else {
                        ToastUtils.show("没有更多数据");
                    }
            }
    }

    private void initRv() {
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrderAdapter = new OrderAdapter(mOrderList);
        recyclerView.setAdapter(mOrderAdapter);
        mOrderAdapter.setEmptyView(R.layout.layout_empty_order);
        mOrderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens OrderDetailActivity with the row's string id under the "id" extra.
            String orderId = mOrderList.get(position).id;
            Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
            intent.putExtra("id",orderId);
            startActivity(intent);
        });
        mOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Order.DataBean dataBean = mOrderList.get(position);
            // Passes the row's status, ids, adviser fields, mode, durations and appointment time,
            // with the clicked view and a constant 2, to Util.orderItemClick.
            Util.orderItemClick(getActivity(),dataBean.status,dataBean.id,dataBean.adv_username,dataBean.adv_name,dataBean.adv_avatar,view,dataBean.advisers_id,dataBean.advisers_mode,2,dataBean.duration,dataBean.appointmenttime,dataBean.service_duration);

        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("type", mType + "");
        map.put("page", mPage + "");
        OkGoUtil.postReqMap("https://api.app.example/api/order/list", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                Order order = JsonUtil.getInstance().toObject(data, Order.class);
                changeDate(order.data);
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

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
}
