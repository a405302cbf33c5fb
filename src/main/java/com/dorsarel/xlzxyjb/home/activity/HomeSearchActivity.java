/*
 * Runs a keyword search and shows consultant and article results in two lists, with a search
 * history shown before any search. History is read from the "search_list" preference at start,
 * moved to the front on every search by saveHistory and written back after each change. search
 * takes the trimmed text, records it, and sends it with the stored coordinates. It splits the
 * returned groups by type into the consultant and article lists. On success it hides the history
 * panel and shows the result panel.
 */
package com.dorsarel.xlzxyjb.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.home.adapter.SearchComplexAdapter;
import com.dorsarel.xlzxyjb.home.adapter.SearchConsultantAdapter;
import com.dorsarel.xlzxyjb.home.bean.SearchComplex;
import com.dorsarel.xlzxyjb.home.bean.SearchConsultant;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索：历史记录存于 search_list；结果按类型分组，type 1 为咨询师，其余为文章
 */
public class HomeSearchActivity extends MyAppCompatActivity {
    private EditText search_edit;
    private View history_layout, result_layout, consultant_tv, article_tv;
    /**
     * Loaded once from the "search_list" preference and kept in step with it; the history adapter
     * is given this same list.
     */
    private List<String> mHistoryList;
    private BaseQuickAdapter<String, BaseViewHolder> mHistoryAdapter;
    private List<SearchConsultant.RowsBean> mConsultantList = new ArrayList<>();
    private List<SearchComplex.RowsBean> mArticleList = new ArrayList<>();
    private SearchConsultantAdapter mConsultantAdapter;
    private SearchComplexAdapter mArticleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        search_edit = findViewById(R.id.search_edit);
        history_layout = findViewById(R.id.history_layout);
        result_layout = findViewById(R.id.result_layout);
        consultant_tv = findViewById(R.id.consultant_tv);
        article_tv = findViewById(R.id.article_tv);
        // Only the keyboard search action runs the search and consumes the event; other actions
        // return false, so default handling continues.
        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_tv).setOnClickListener(v -> search());
        // Clearing empties the in-memory list and persists it before refreshing the adapter, so
        // the next launch also starts with no history.
        findViewById(R.id.clear_tv).setOnClickListener(v -> {
            mHistoryList.clear();
            SharedPreferencesUtil.putString("search_list", JsonUtil.ObjToJson(mHistoryList));
            mHistoryAdapter.setList(mHistoryList);
        });
        initHistoryRv();
        initResultRv();
    }

    private void initHistoryRv() {
        mHistoryList = JsonUtil.toList(SharedPreferencesUtil.getString("search_list"), String.class);
        RecyclerView history_rv = findViewById(R.id.history_rv);
        history_rv.setLayoutManager(new LinearLayoutManager(this));
        history_rv.setAdapter(mHistoryAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_search_history, mHistoryList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                holder.setText(R.id.name_tv, item);
            }
        });
        mHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a history entry puts it back in the field and searches, which also moves
            // that entry to the top.
            search_edit.setText(mHistoryList.get(position));
            search();
        });
    }

    private void initResultRv() {
        RecyclerView consultant_rv = findViewById(R.id.consultant_rv);
        consultant_rv.setLayoutManager(new LinearLayoutManager(this));
        consultant_rv.setAdapter(mConsultantAdapter = new SearchConsultantAdapter(mConsultantList));
        // Consultant ids come as strings and are parsed to int for Util.jumpDetail; article ids
        // are passed as they are.
        mConsultantAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpDetail(this, Integer.parseInt(mConsultantList.get(position).id)));
        RecyclerView article_rv = findViewById(R.id.article_rv);
        article_rv.setLayoutManager(new LinearLayoutManager(this));
        article_rv.setAdapter(mArticleAdapter = new SearchComplexAdapter(mArticleList));
        mArticleAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpReadingDetail(this, mArticleList.get(position).id));
    }

    /**
     * 最近的搜索排在最前，不重复
     */
    private void saveHistory(String keyword) {
        // remove drops an existing equal entry first, so a repeated keyword moves instead of
        // duplicating: history [a, b, c] and keyword b give [b, a, c].
        mHistoryList.remove(keyword);
        mHistoryList.add(0, keyword);
        SharedPreferencesUtil.putString("search_list", JsonUtil.ObjToJson(mHistoryList));
        mHistoryAdapter.setList(mHistoryList);
    }

    private void search() {
        hideSoftKeyboard();
        String keyword = search_edit.getText().toString().trim();
        // Blank or whitespace-only input stops here, before history is saved or a request is sent.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show("请输入搜索内容");
            return;
        }
        // History is saved before the request, so a keyword stays recorded even if the request
        // fails.
        saveHistory(keyword);
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("lng", SharedPreferencesUtil.getString("longitude"));
        map.put("lat", SharedPreferencesUtil.getString("latitude"));
        OkGoUtil.getReqMap("https://app-server.example/api/common/search", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // 同一组数据分别按两种结构解析，按 type 取用
                List<SearchComplex> groups = JsonUtil.toList(data, SearchComplex.class);
                // Both parses read the same array, so index i is the same group in each; type "1"
                // groups take their rows from the consultant parse, and any other type takes them
                // from the article parse.
                List<SearchConsultant> consultantGroups = JsonUtil.toList(data, SearchConsultant.class);
                // Both result lists are cleared on each success, so rows from the previous search
                // do not remain.
                mConsultantList.clear();
                mArticleList.clear();
                for (int i = 0; i < groups.size(); i++) {
                    if ("1".equals(groups.get(i).type)) {
                        if (consultantGroups.get(i).rows != null)
                            mConsultantList.addAll(consultantGroups.get(i).rows);
                    } else if (groups.get(i).rows != null) {
                        mArticleList.addAll(groups.get(i).rows);
                    }
                }
                mConsultantAdapter.setList(mConsultantList);
                mArticleAdapter.setList(mArticleList);
                // Each section header shows only when its list has rows.
                consultant_tv.setVisibility(mConsultantList.size() > 0 ? View.VISIBLE : View.GONE);
                article_tv.setVisibility(mArticleList.size() > 0 ? View.VISIBLE : View.GONE);
                history_layout.setVisibility(View.GONE);
                result_layout.setVisibility(View.VISIBLE);
                if (mConsultantList.size() == 0 && mArticleList.size() == 0) {
                    ToastUtils.show("暂无相关内容");
                }
            }

            @Override
            public void error() {
                // On failure only the dialog is hidden; whichever panel was showing stays as it
                // was.
                hideDialog();
            }
        });
    }
}
