/*
 * Shows a bottom dialog with a paged, searchable list fetched from the server, and hands the
 * tapped item to OnListener before closing. The constructor wires the views and loads page 1. The
 * search key, pull-to-refresh and load-more each set mPage (and, for search, the query text) and
 * then call setSearchData. setSearchData posts the page and query, and changeDate replaces the
 * list on page 1 and appends on later pages, so mPage must be set before every request. mSwipeType
 * tells BaseUtil.setSwipeReChange which swipe animation to end when a request finishes.
 */
package com.dorsarel.xlzxyjb.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.lormedex.baselibrary.baseview.WaitDialog;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.adapter.InformationAdapter;
import com.dorsarel.xlzxyjb.login.bean.DialogBean;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkShopDialog {
    public static final class Builder extends BaseDialog.Builder<Builder> {
        private Context mContext;
        /**
         * Backing list given to the adapter; changeDate clears and refills it whenever page 1
         * arrives.
         */
        private List<DialogBean> mDate = new ArrayList<>();
        private RecyclerView infor_list_rv;
        private InformationAdapter listAdapter;
        private OnListener mListener;
        private final LinearLayout list_layout;
        private SwipeRefreshView swipeView;
        /**
         * Page number sent with each request: 1 for the first load, a search or a refresh, and one
         * higher for each load-more.
         */
        private int mPage = 1;
        /**
         * Stays 0 until a swipe: 1 after a refresh, 2 after a load-more, and passed to
         * setSwipeReChange when a request ends.
         */
        private int mSwipeType = 0;//上拉 下拉
        /**
         * Current query; while empty, no "search" parameter is sent.
         */
        private String text = "";

        public Builder( Context context) {
            super(context);
            setContentView(R.layout.dialog_work_shop_list);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            this.mContext = context;
            // Taps on the outer layout or the cancel text close the dialog.
            findViewById(R.id.layout).setOnClickListener(v -> dismiss());
            findViewById(R.id.cancel_tv).setOnClickListener(v ->  dismiss());
            list_layout = findViewById(R.id.list_layout);
            // The empty listener makes list_layout clickable, so taps on it are consumed and leave
            // the dialog open.
            list_layout.setOnClickListener(v -> { });
            infor_list_rv = findViewById(R.id.infor_list_rv);
            infor_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
            listAdapter = new InformationAdapter(mDate);
            infor_list_rv.setAdapter(listAdapter);
            // The listener runs before dismiss, so the caller receives the bean while the dialog
            // is still showing.
            listAdapter.setOnItemClickListener((adapter, view, position) -> {
                DialogBean bean = mDate.get(position);
                if(mListener!=null){
                    mListener.onConfirm(bean);
                }
                dismiss();
            });
            EditText search_et = findViewById(R.id.search_et);
            search_et.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                // Only the search action is handled; returning false leaves other editor actions
                // to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                // The query is stored in the field so that later refresh and load-more requests
                // send the same search term. A new search starts again at page 1.
                text = search_et.getText().toString();
                mPage = 1;
                hideSoftKeyboard();
                setSearchData();
                return true;
            });
            initSwipeView();
            // First load: page 1 with no query.
            setSearchData();
        }

        private void initSwipeView() {
            swipeView = findViewById(R.id.swipe);
            BaseUtil.setSwipeRefresh(swipeView);
            // Refresh goes back to page 1 so that changeDate replaces the list instead of
            // appending to it.
            swipeView.setOnRefreshListener(() -> {
                mSwipeType = 1;
                mPage = 1;
                setSearchData();
            });
            swipeView.setOnLoadMoreListener(() -> {
                mSwipeType = 2;
                // The page is raised before the request; error() lowers it again if the request
                // fails.
                mPage++;
                setSearchData();
            });
        }
        /**
         * Example: page 1 with 10 rows clears mDate, fills it with those 10 and resets the
         * adapter. Page 3 with no rows leaves the list unchanged and shows a toast.
         */
        private void changeDate(List<DialogBean> list) {
            if (mPage == 1) {
                mDate.clear();
                if (list != null && list.size() > 0) mDate.addAll(list);
                listAdapter.setList(mDate);
            } else {
                if (list != null && list.size() > 0) {
                    listAdapter.addData(list);
                } else {
                    ToastUtils.show("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                }
            }
        }

        /**
         * mContext must be an Activity, otherwise the cast throws.
         */
        private void hideSoftKeyboard() {
            Activity activity = (Activity) mContext;
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard only when it is attached to the focused view; HIDE_NOT_ALWAYS
                // keeps it open if it was opened with SHOW_FORCED.
                if (inputMethodManager != null && inputMethodManager.isActive(currentFocus)) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        public interface OnListener {
            void onConfirm(DialogBean bean);
        }
        public  Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
        private void setSearchData() {
            // Each request shows its own wait dialog, which cannot be cancelled; both callbacks
            // dismiss it.
            BaseDialog mDialog = new WaitDialog.Builder(mContext).setCancelable(false).create();
            mDialog.show();
            Map<String, String> map = new HashMap<>();
            // Example: query "abc" on page 2 sends {search=abc, page=2}; an empty query sends only
            // the page.
            if (!TextUtils.isEmpty(text)) map.put("search", text);
            map.put("page", "" + mPage);
            OkGoUtil.postReqMap( "https://app.example/api/advisers/studioList", mContext, map, false, new OkGoUtil.GetResults() {
                @Override
                public void success(String result) {
                    mDialog.dismiss();
                    // Ends the refresh or load-more animation that matches mSwipeType.
                    BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // getString throws JSONException when "rows" is absent, and the catch
                        // below handles it. An empty value skips changeDate.
                        String rows = obj.getString("rows");
                        if (!TextUtils.isEmpty(rows)) {
                            List<DialogBean> list = JsonUtil.toList(rows, DialogBean.class);
                            changeDate(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void error() {
                    mDialog.dismiss();
                    BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                    // A failed later page is asked for again by the next load-more.
                    if (mPage > 1) mPage--;
                }
            });
        }
    }
}
