/*
 * Lists consultant orders page by page with pull-to-refresh and load-more, filtered by the int
 * "type" argument, which is posted as the status field. initView wires the RecyclerView and swipe
 * view, initData loads the first page, and every load goes through setData, whose success callback
 * passes the rows to changeDate. mPage and mSwipeType are shared by the swipe listeners, the event
 * handler and the callbacks: refresh and event code 14 reset to page 1, load-more advances the
 * page, and a failed load-more steps it back.
 */
package com.dorsarel.xlzxyjb.order.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.order.adapter.ConsultantOrderAdapter;
import com.dorsarel.xlzxyjb.order.bean.ConsultantOrder;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultantOrderFragment extends MyAppFragment<MainActivity> {

    /**
     * Page sent with the next request; page 1 replaces the list, any higher page appends to it.
     */
    private int mPage = 1;
    private int mTotalPage = 0;
    private SwipeRefreshView swipeView;
    /**
     * 0 until a gesture, 1 after refresh, 2 after load-more; each response passes it to
     * BaseUtil.setSwipeReChange with the swipe view.
     */
    private int mSwipeType = 0;//刷新还是添加
    private ConsultantOrderAdapter mConsultantOrderAdapter;
    private List<ConsultantOrder.RowsBean> mConsultantOrderList = new ArrayList<>();

    @Override
    public void onReceiveEvent(EventMsg message) {
        super.onReceiveEvent(message);
        // Event code 14 reloads the list from page 1, replacing the rows loaded so far.
        if (message.getCode() == 14) {
            mPage = 1;
            // mSwipeType keeps whatever the last gesture set, and that value goes to
            // setSwipeReChange when this reload answers.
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
            // mPage is advanced before the request, so after page 1 the first load-more asks for
            // page 2.
            mPage++;
            setData();
        });
    }

    /**
     * For page 1 the local list is cleared and refilled, then given to the adapter, so an empty or
     * null first page leaves the list empty. Later pages append only non-empty rows; otherwise a
     * no-more-data toast shows and mPage is not stepped back, so if page 3 comes back empty the
     * next load-more asks for page 4.
     */
    private void changeDate(List<ConsultantOrder.RowsBean> list){
        if (mPage == 1) {
            mConsultantOrderList.clear();
            if (list != null && list.size() > 0) {
                mConsultantOrderList.addAll(list);
            }
            mConsultantOrderAdapter.setList(mConsultantOrderList);
        } else {
            if (list != null && list.size() > 0) {
                mConsultantOrderAdapter.addData(list);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initRv() {
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mConsultantOrderAdapter = new ConsultantOrderAdapter(mConsultantOrderList);
        recyclerView.setAdapter(mConsultantOrderAdapter);
        mConsultantOrderAdapter.setEmptyView(R.layout.layout_empty_order);
        mConsultantOrderAdapter.setOnItemClickListener((adapter, view, position) -> {
            Util.consultantJumpDetail(getActivity(),mConsultantOrderList.get(position).order_id,true);
        });
        // Both handlers read the row from mConsultantOrderList by position; this one sends
        // order_id as a string plus the clicked view.
        mConsultantOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ConsultantOrder.RowsBean rowsBean = mConsultantOrderList.get(position);
            Util.consultantOrderItemClick(getActivity(),rowsBean.status,rowsBean.advisers_mode,rowsBean.order_id+"",rowsBean.order_user_username,rowsBean.order_user,rowsBean.user_avatar,view);
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("status", getArguments().getInt("type") + "");
        map.put("page", mPage + "");
        OkGoUtil.postReqMap("https://api.app.example/api/advisers/orderList", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                ConsultantOrder order = JsonUtil.getInstance().toObject(data, ConsultantOrder.class);
                changeDate(order.rows);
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
