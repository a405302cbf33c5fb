/*
 * Lists help entries page by page from the server, with keyword search, pull-to-refresh and
 * load-more. Each trigger sets mPage, and the swipe gestures also set mSwipeType, before calling
 * setData. setData requests that page with the user type and the current keyword, then hands the
 * entries to changeDate, which either replaces or extends the list. Tapping an entry opens its
 * content field as a web page under its title.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.HelpAdapter;
import com.dorsarel.xlzxyjb.my.bean.Help;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends MyAppCompatActivity {

    private List<Help.DataBean> mHelpList = new ArrayList<>();
    private HelpAdapter mHelpAdapter;
    //下拉刷新对象
    private SwipeRefreshView swipeView;
    //刷新类型：1-下拉刷新，2-上拉加载
    private int mSwipeType = 0;
    private int mPage = 1;
    /**
     * The last submitted keyword. Refresh and load-more keep using it, so they page through the
     * same search until a new one is run. An empty keyword is left out of the request.
     */
    private String text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRv();
        initSwipeView();

        final EditText searchTitle_et = findViewById(R.id.search_edit);
        searchTitle_et.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed. Other editor actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                text = searchTitle_et.getText().toString();
                // Going back to page 1 makes changeDate replace the list instead of appending to
                // it.
                mPage = 1;
                setData();
                return true;
            }
            return false;
        });

        findViewById(R.id.search_tv).setOnClickListener(v -> {
            text = searchTitle_et.getText().toString();
            mPage = 1;
            setData();
        });


    }

    //初始化下拉刷新,上拉加载
    private void initSwipeView() {
        swipeView = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipeView);
        //设置下拉刷新
        swipeView.setOnRefreshListener(() -> {
            // mSwipeType records which gesture started the request and is passed to
            // BaseUtil.setSwipeReChange when the reply or error comes in.
            mSwipeType = 1;
            mPage = 1;
            setData();
        });
        //设置上拉加载
        swipeView.setOnLoadMoreListener(() -> {
            mSwipeType = 2;
            // The page is advanced before the request is sent, and stepped back when it fails or
            // is empty.
            mPage++;
            setData();
        });
    }

    /**
     * 下拉加载刷新
     */
    private void changeDate(List<Help.DataBean> data) {
        // Page 1 clears the list and shows the new data, even if it is empty. A later page appends
        // its data, or toasts "no more data", leaves the list as it was and steps the page back.
        if (mPage == 1) {
            mHelpList.clear();
            if (data != null && data.size() > 0)
                mHelpList.addAll(data);
            mHelpAdapter.setList(mHelpList);
        } else {
            if (data != null && data.size() > 0)
                mHelpAdapter.addData(data);
            else {
                ToastUtils.show("没有更多数据");
                // For example, if page 3 comes back empty, mPage returns to 2, so the next
                // load-more asks for page 3 again.
                mPage--;
            }
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mHelpAdapter = new HelpAdapter(mHelpList);
        rv.setAdapter(mHelpAdapter);
        mHelpAdapter.setEmptyView(R.layout.layout_empty);
        mHelpAdapter.setOnItemClickListener((adapter, view, position) -> {
            Help.DataBean dataBean = mHelpList.get(position);
            // The entry's content field is used as the address to open, with its title passed
            // along.
            String url=dataBean.content;
            Util.jumpWeb(getActivity(),url,dataBean.title);
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        // Consultants ask for type "1"; everyone else asks for type "2".
        String type = Util.isConsultant() ? "1" : "2";
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("page", mPage + "");
        if (!TextUtils.isEmpty(text))
            map.put("keyword", text);
        OkGoUtil.getReqMap("https://app-server.example/api/client/help", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                hideSoftKeyboard();
                Help data = JsonUtil.getInstance().toObject(result, Help.class);
                // A null data list is treated the same as an empty one by changeDate.
                changeDate(data.data);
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
}
