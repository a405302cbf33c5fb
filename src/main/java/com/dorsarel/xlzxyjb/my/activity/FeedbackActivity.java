/*
 * Collects a feedback or complaint text with up to nine pictures and posts it. The tag extra
 * chooses the title, the hint, the empty-text toast and the endpoint. Pictures chosen in the
 * picker come back through onActivityResult, which starts an upload for each and stores the
 * returned URL in paths at that picture's index. Keeping that index means a deletion can remove
 * the same position from both lists. setData then sends the text together with whichever URLs have
 * arrived.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.GridImageAdapter;
import com.dorsarel.xlzxyjb.utils.FullyGridLayoutManager;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends MyAppCompatActivity {

    private GridImageAdapter mImageAdapter;
    private TextView img_no_tv;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * paths parallels selectList index for index. An entry stays null while its upload is pending,
     * or when its picture has no real path.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Number of uploads started whose callback has not yet run. It reaches zero again only when
     * every started upload has called back.
     */
    private int uploading;
    //0-意见反馈，1-投诉举报
    private int tag;
    private String content;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only tag 1 switches to complaint mode. A missing extra reads as 0 and keeps feedback
        // mode.
        tag = getIntent().getIntExtra("tag", 0);
        TextView title_tv = findViewById(R.id.action_title);
        TextView tv_count = findViewById(R.id.tv_count);
        EditText content_et = findViewById(R.id.edit_feed);
        if (tag == 1) {
            title_tv.setText("投诉举报");
            content_et.setHint("请填写您要投诉举报的内容~");
        }
        img_no_tv = findViewById(R.id.img_no_tv);
        BaseUtil.addTextChanged(content_et, tv_count, 300);
        initAddImgRv();
        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            content = content_et.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(tag == 1 ? "请填写您要投诉举报的内容" : "请填写您要反馈的问题和意见");
                return;
            }
            setData();
        });
    }

    @Override
    protected void initData() {

    }

    private void initAddImgRv() {
        RecyclerView img_rv = findViewById(R.id.img_rv);
        img_rv.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mImageAdapter = new GridImageAdapter(this, new GridImageAdapter.onPicClickListener() {
            @Override
            public void onAddPicClick() {
                // Opens the picker capped at nine and passes the current selection. The result
                // comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
                RequestPermissionUtil.selectMultiplePhotos(FeedbackActivity.this, 9, selectList);
            }

            @Override
            public void onDeletePicClick(int position) {
                // Removing the same position from both lists keeps them aligned. For example,
                // deleting one of four pictures leaves the counter reading "3/9".
                paths.remove(position);
                selectList.remove(position);
                mImageAdapter.notifyDataSetChanged();
                img_no_tv.setText(selectList.size() + "/9");
            }
        });
        mImageAdapter.setSelectMax(9);
        mImageAdapter.setList(selectList);
        img_rv.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((position, v) -> {
            // The viewer is opened only when there is at least one picture.
            if (selectList.size() > 0) {
                RequestPermissionUtil.lookPhotos(FeedbackActivity.this, position, selectList);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A new pick replaces the whole selection, so paths is cleared and every picture is
            // uploaded again, including ones already uploaded earlier.
            selectList = PictureSelector.obtainMultipleResult(data);
            mImageAdapter.setList(selectList);
            mImageAdapter.notifyDataSetChanged();
            img_no_tv.setText(selectList.size() + "/9");
            paths.clear();
            showDialog();
            // Each URL keeps its picture's index (null until it returns; items with an empty real
            // path are not uploaded). The dialog closes when every upload has returned, or at once
            // when none was started.
            for (int j = 0; j < selectList.size(); j++) {
                paths.add(null);
                String path = selectList.get(j).getRealPath();
                if (!TextUtils.isEmpty(path)) {
                    int finalJ = j;
                    uploading++;
                    Util.reqUpload(FeedbackActivity.this, new File(path), false, s -> {
                        paths.set(finalJ, s);
                        if (--uploading == 0) {
                            hideDialog();
                            ToastUtils.show("上传成功");
                        }
                    });
                }
            }
            if (uploading == 0) hideDialog();
        }
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        // Filtering a copy leaves paths and its indexes untouched. For example, [u1, null, u3]
        // sends u1 and u3, and thumb_img is left out entirely when nothing has been uploaded.
        List<String> uploaded = new ArrayList<>(paths);
        uploaded.removeAll(Collections.singleton(null));
        if (uploaded.size() > 0)
            map.put("thumb_img", Util.getBuilder(uploaded).toString());
        // tag 1 posts to the report endpoint; any other value posts to the feedback endpoint.
        String url = tag == 1 ? "https://app-server.example/api/common/report"
                : "https://app-server.example/api/common/feedback";
        OkGoUtil.postReqMap(url, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                // On success the screen closes. On error it stays open, keeping the text and
                // pictures for another try.
                hideDialog();
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
