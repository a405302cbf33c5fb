/*
 * Lists the members of one assessment with paging, keyword search and a three-level region filter,
 * and downloads an exported results file. setData posts assessId, the keyword, the page and the
 * region ids. changeDate then replaces the list for page 1 or appends to it for later pages.
 * getDownloadData fetches the export path and derives mFileName and mFileUrl, which the download
 * button needs before it can start. startDownload queues a DownloadManager request and registers a
 * DownloadObserver; its change callbacks run queryDownloadStatus until the download succeeds or
 * fails, and onDestroy unregisters it. Tapping a member opens ConsultantEvaluationResultsActivity
 * with that row's assess_id and user_id.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.evaluation.adapter.EvaluationMemberAdapter;
import com.dorsarel.xlzxyjb.evaluation.bean.DownloadBean;
import com.dorsarel.xlzxyjb.evaluation.bean.EvaluationMember;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationMemberListActivity extends MyAppCompatActivity {
    private SwipeRefreshView swipeView;
    private EvaluationMemberAdapter mMemberAdapter;
    /**
     * Backs the adapter; item clicks read rows from it by position.
     */
    private List<EvaluationMember.RowsBean> mMemberList = new ArrayList<>();
    /**
     * Page numbers start at 1; load-more raises this before the request and a failed request
     * lowers it again.
     */
    private int mPage = 1;
    /**
     * 0 for the first load, 1 for pull-to-refresh and 2 for load-more, passed to
     * BaseUtil.setSwipeReChange to end the matching swipe state.
     */
    private int mSwipeType = 0;
    private String assessId;
    private EditText search_edit;
    private TextView tested_tv;
    private TextView no_tested_tv;
    private TextView first_tv;
    private TextView second_tv;
    private TextView third_tv;
    /**
     * cityId and districtId are set together by the region picker, and both are sent only when
     * cityId is non-empty.
     */
    private String cityId;
    private String districtId;
    private DownloadManager mDownloadManager;
    /**
     * The DownloadManager id of the current download, used by queryDownloadStatus to find its row.
     */
    private long mRequestId;
    private DownloadObserver mDownloadObserver;
    /**
     * Subfolder of the public Downloads directory, used both as the download destination and in
     * getLocalFile.
     */
    private String path = "xlzxHandout";
    private String mFileUrl;
    private String mFileName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_member_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        assessId = getIntent().getStringExtra("assessId");
        search_edit = findViewById(R.id.search_edit);
        tested_tv = findViewById(R.id.tested_tv);
        no_tested_tv = findViewById(R.id.no_tested_tv);
        first_tv = findViewById(R.id.first_tv);
        second_tv = findViewById(R.id.second_tv);
        third_tv = findViewById(R.id.third_tv);
        initRv();
        initSwipeView();

        findViewById(R.id.download_iv).setOnClickListener(v -> {
            // If a file with this name already exists, only its location is shown and nothing is
            // downloaded again. Storage permission is requested before each new download. There is
            // no file to name until getDownloadData has succeeded.
            if (mFileName == null) {
                ToastUtils.show("暂无可下载的文件");
                return;
            }
            if (isLocalExist()) {
                showDownloadLocation("下载位置：");
            } else {
                RequestPermissionUtil.requestPermission(this, Permission.Group.STORAGE, this::startDownload);
            }

        });

        findViewById(R.id.search_iv).setOnClickListener(v -> {
            hideSoftKeyboard();
            // A new search starts again from page 1, so changeDate replaces the list instead of
            // appending to it.
            mPage = 1;
            setData();
        });

        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard();
                mPage = 1;
                setData();
                return true;
            }
            return false;
        });

        first_tv.setOnClickListener(v -> showThreeLevelDialog());
        second_tv.setOnClickListener(v -> showThreeLevelDialog());
        third_tv.setOnClickListener(v -> showThreeLevelDialog());
    }

    private void showThreeLevelDialog() {
        // The picker returns province, city and district; only the city and district ids take part
        // in the query.
        Util.getThreeLevel(this, (province, city, district) -> {
            Util.setText(first_tv, province.getName());
            Util.setText(second_tv, city.getName());
            Util.setText(third_tv, district.getName());
            cityId = city.getId();
            districtId = district.getId();
            // A new region restarts paging so the filtered results replace the current list.
            mPage = 1;
            setData();
        });
    }

    private void showDownloadLocation(String str) {
        // Appends the full local file path to the given prefix in a long toast.
        Toast.makeText(mContext, str + getLocalFile().getPath(), Toast.LENGTH_LONG).show();
    }

    private void startDownload() {
        // The progress dialog is hidden when queryDownloadStatus sees a successful download with
        // the file on disk or a failed one, or at once when the request cannot be queued.
        showDialog();
        // An earlier download's observer is replaced, so it is removed first.
        if (mDownloadObserver != null) getContentResolver().unregisterContentObserver(mDownloadObserver);
        //DownloadObserver为一个ContentObserver对象
        mDownloadObserver = new DownloadObserver(new Handler());
        //注册ContentObserver
        getContentResolver().
                registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadObserver);
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // mFileUrl is percent-encoded before parsing, so a URL with non-Latin characters can still
        // be queued.
        String request_url = toUtf8String(mFileUrl);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(request_url));
            // The destination is Downloads/xlzxHandout/mFileName, the same place getLocalFile
            // checks.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path + "/" + mFileName);
            request.allowScanningByMediaScanner();
            //通知栏不显示下载
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            /**通过enqueue(request)将任务加入到下载队列，
             * 返回的long值是该下载任务的ID，
             * 用于之后查询下载的状态。*/
            mRequestId = mDownloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            hideDialog();
            ToastUtils.show("下载失败");
        }
    }

    //判断本地文件是否存在
    private boolean isLocalExist() {
        return getLocalFile().exists();
    }

    //获取文件保存路径
    private File getLocalFile() {
        // Builds the same path the download request writes to, so isLocalExist and the location
        // toast match the download.
        return new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + path + "/"), mFileName);
    }

    //转码UTF-8
    private String toUtf8String(String s) {
        // Characters 0–255 are copied unchanged, so ':' and '/' keep the URL's structure; any
        // other character is written as its UTF-8 bytes in %XX form, so "测" becomes "%E6%B5%8B".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0 && c <= 255) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so a byte of -26 becomes 230 and is written as "E6".
                    if (k < 0) {
                        k += 256;
                    }
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /*监听下载内容的变化，变化时查询下载状态*/
    private class DownloadObserver extends ContentObserver {
        private DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            queryDownloadStatus();
        }
    }

    /*查询下载状态，下载成功且本地文件存在时提示保存位置*/
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mRequestId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            // If the id has no row, the cursor is empty and nothing changes; the observer keeps
            // waiting.
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    // A successful status without the file on disk yet keeps the observer and
                    // dialog, so a later change can finish the job.
                    if (isLocalExist()) {
                        // Done: later changes of other downloads are no longer watched.
                        getContentResolver().unregisterContentObserver(mDownloadObserver);
                        hideDialog();
                        showDownloadLocation("下载成功：");
                    }
                } else if (DownloadManager.STATUS_FAILED == status) {
                    getContentResolver().unregisterContentObserver(mDownloadObserver);
                    hideDialog();
                    ToastUtils.show("下载失败");
                }
            }
        } finally {
            // The cursor is closed on every path, including when the status lookup throws.
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    protected void initData() {
        setData();
        // Both requests start together and each shows and hides the dialog on its own.
        getDownloadData();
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
            // The page is raised before the request; the error callback in setData lowers it
            // again.
            mPage++;
            setData();
        });
    }

    private void changeDate(List<EvaluationMember.RowsBean> datas) {
        // Page 1 always clears the list first, so a refresh or search that returns nothing leaves
        // an empty list and the empty view.
        if (mPage == 1) {
            mMemberList.clear();
            if (datas != null && datas.size() > 0) {
                mMemberList.addAll(datas);
            }
            mMemberAdapter.setList(mMemberList);
        } else if (datas != null && datas.size() > 0) {
            // Later pages append their rows; a later page with no rows only shows a "no more data"
            // toast.
            mMemberAdapter.addData(datas);
        } else {
            ToastUtils.show("没有更多数据");
        }
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mMemberAdapter = new EvaluationMemberAdapter(mMemberList);
        rv.setAdapter(mMemberAdapter);
        mMemberAdapter.setEmptyView(R.layout.layout_empty);
        mMemberAdapter.setOnItemClickListener((adapter, view, position) -> {
            EvaluationMember.RowsBean rowsBean = mMemberList.get(position);
            // The list's title is passed on unchanged, along with the row's assess_id and user_id
            // that the result screen sends to its own requests.
            startActivity(new Intent(this, ConsultantEvaluationResultsActivity.class)
                    .putExtra("title", getIntent().getStringExtra("title"))
                    .putExtra("assess_id",rowsBean.assess_id)
                    .putExtra("user_id", rowsBean.user_id)
            );
        });
    }

    private void setData() {
        showDialog();
        String url = "https://api.example/api/advisers/assessResultList";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("assessId", assessId);
        String keyword = search_edit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            paramsMap.put("keyword", keyword);
        }
        // The page is sent as a decimal string, since the parameter map only holds strings.
        paramsMap.put("page", mPage + "");

        // business2 is sent only alongside business1, so a district id never goes out without a
        // city id.
        if (!TextUtils.isEmpty(cityId)) {
            paramsMap.put("business1", cityId);
            paramsMap.put("business2", districtId);
        }

        OkGoUtil.postReqMap(url, this, paramsMap, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                EvaluationMember evaluationMember = JsonUtil.getInstance().toObject(result, EvaluationMember.class);
                // The tested count goes in the label and the untested count in its own view; both
                // are updated on every page load.
                tested_tv.setText("已测试" + evaluationMember.test_count + "人，未测试");
                no_tested_tv.setText(evaluationMember.unTest_count + "");
                List<EvaluationMember.RowsBean> rows = evaluationMember.rows;
                changeDate(rows);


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

    private void getDownloadData() {
        showDialog();
        String url = "https://api.example/api/advisers/resultListDownload";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("assessId", assessId);
        OkGoUtil.postReqMap(url, this, paramsMap, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String json) {
                hideDialog();
                DownloadBean bean = JsonUtil.JsonToObj(json, DownloadBean.class);
                String excel = bean.excel;
                // Only the last path segment is kept as the file name; "a/b/report.xlsx" gives
                // "report.xlsx".
                if (excel.contains("/")) {
                    String[] split = excel.split("/");
                    mFileName = split[split.length - 1];
                } else {
                    mFileName = excel;
                }
                // The download uses the address built by Util.getFinallyPath from the full path,
                // not just the file name.
                mFileUrl = Util.getFinallyPath(excel);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops watching the downloads content if this screen closes before the download finishes.
        if (mDownloadObserver != null) getContentResolver().unregisterContentObserver(mDownloadObserver);
    }
}
