/*
 * Shows a group's shared files from the IM server and lets the user upload one picked picture.
 * load() fetches the list; it runs at start, on pull-to-refresh and after each successful upload,
 * and both of its outcomes stop the refresh spinner. The upload button opens a single-photo picker
 * through RequestPermissionUtil. The pick comes back in onActivityResult under
 * PictureConfig.CHOOSE_REQUEST, where the chosen file path is uploaded.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMMucSharedFile;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The files shared in a group; "上传" shares a picture from the gallery.
 */
public class GroupSharedFilesActivity extends MyAppCompatActivity {
    /**
     * Filled from the "groupId" extra before initView and initData run.
     */
    private String groupId;
    private SwipeRefreshView swipe;
    private BaseQuickAdapter<EMMucSharedFile, BaseViewHolder> adapter;

    public static void actionStart(Context context, String groupId) {
        context.startActivity(new Intent(context, GroupSharedFilesActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void initIntent(Intent intent) {
        groupId = intent.getStringExtra("groupId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.action_title)).setText("群共享文件");
        TextView upload = findViewById(R.id.action_item_one_tv);
        upload.setVisibility(View.VISIBLE);
        upload.setText("上传");
        // The picked photo comes back in onActivityResult.
        upload.setOnClickListener(v -> RequestPermissionUtil.selectSinglePhotos(this));
        swipe = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipe);
        // Bound to load, so a pull repeats the same fetch as startup.
        swipe.setOnRefreshListener(this::load);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<EMMucSharedFile, BaseViewHolder>(R.layout.item_im_row) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, EMMucSharedFile file) {
                // Files have no avatar, so the head image is hidden. The second line joins a
                // readable file size with the uploader's nickname, and the update timestamp is
                // shown as month-day and 24-hour time.
                holder.setGone(R.id.head_iv, true)
                        .setText(R.id.name_tv, file.getFileName())
                        .setText(R.id.content_tv, Formatter.formatFileSize(getContext(), file.getFileSize()) + "  " + Util.getHxNickName(file.getFileOwner()))
                        .setText(R.id.time_tv, DateFormat.format("MM-dd HH:mm", file.getFileUpdateTime()));
            }
        };
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    protected void initData() {
        load();
    }

    private void load() {
        DemoHelper.getInstance().getGroupManager().asyncFetchGroupSharedFileList(groupId, new EMValueCallBack<List<EMMucSharedFile>>() {
            @Override
            public void onSuccess(List<EMMucSharedFile> files) {
                // Called in both callbacks so the refresh indicator stops whether the fetch
                // succeeds or fails.
                BaseUtil.setSwipeReChange(1, swipe);
                adapter.setList(files);
            }

            @Override
            public void onError(int error, String errorMsg) {
                BaseUtil.setSwipeReChange(1, swipe);
                ToastUtils.show(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so launches made through the base class's callback path still get
        // their results.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the photo picker continues; cancels and other requests stop
        // here.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK) return;
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        // An empty selection uploads nothing, and only the first item is used.
        if (media.isEmpty()) return;
        LocalMedia picked = media.get(0);
        // The real path is preferred when the picker provides one; otherwise the plain path is
        // used.
        String path = TextUtils.isEmpty(picked.getRealPath()) ? picked.getPath() : picked.getRealPath();
        DemoHelper.getInstance().getGroupManager().asyncUploadGroupSharedFile(groupId, path, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Reloads so the new file appears. An upload error leaves the list unchanged.
                load();
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show(error);
            }
        });
    }
}
