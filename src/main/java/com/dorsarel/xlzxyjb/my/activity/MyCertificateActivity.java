/*
 * Lets the user choose a certificate type and attach up to eight photos, then hands the choice
 * back to the calling screen. The caller may pass an earlier state through the extras imgs (a JSON
 * list of paths), name and type, which seed paths and selectList. When tag is 0, a certificate
 * list is loaded from the server for dialog type 4. When tag is 1, dialog type 5 is used with no
 * list and the prompt text changes. On confirm, back() writes imgs, name and type onto the
 * launching intent and finishes with RESULT_OK.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.StringUtils;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.InformationDialog;
import com.dorsarel.xlzxyjb.login.bean.DialogBean;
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
import java.util.List;

public class MyCertificateActivity extends MyAppCompatActivity {
    private GridImageAdapter mImageAdapter;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Holds one stored path per picture, at the same index as selectList. Each entry is an
     * uploaded URL, a path that was passed in or kept, or null while its upload is pending.
     */
    private List<String> paths = new ArrayList<>();
    private int uploading;
    /**
     * getCertData replaces this with a new list, so the dialog receives whatever list mList holds
     * at the moment of the tap.
     */
    private List<DialogBean> mList = new ArrayList<>();
    private int tag;
    private String name, type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_certificate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tag = getIntent().getIntExtra("tag", 0);
        TextView tv = findViewById(R.id.tv);
        if (tag == 1)
            tv.setText("上传证件照片（如营业执照、组织机构代码证等）");
        TextView type_tv = findViewById(R.id.type_tv);
        String imgs = getIntent().getStringExtra("imgs");
        if (!TextUtils.isEmpty(imgs)) {
            // The JSON list replaces the initial empty list. Each stored path becomes a LocalMedia
            // through Util.getFinallyPath for display, so paths keeps the stored form and
            // selectList the display form.
            paths = JsonUtil.toList(imgs, String.class);
            if (paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(Util.getFinallyPath(paths.get(i)));
                    selectList.add(localMedia);
                }
            }
        }
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            type_tv.setText(name);
            // type is read only when a name was passed in; otherwise it stays null until the
            // dialog sets it.
            type = getIntent().getStringExtra("type");
        }
        initAddImgRv();
        type_tv.setOnClickListener(v -> {
            // Both dialog kinds report the choice through the listener into type, while confirm
            // reads name back from type_tv's text.
            if (tag == 0) {
                new InformationDialog
                        .Builder(this)
                        .setType(4, type_tv, mList)
                        .setListener(s -> type = s)
                        .show();
            } else {
                new InformationDialog
                        .Builder(this)
                        .setType(5, type_tv, null)
                        .setListener(s -> type = s)
                        .show();
            }

        });
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            name = type_tv.getText().toString();
            // Text still equal to this placeholder means no certificate was chosen.
            if (name.equals("请选择")) {
                ToastUtils.show("请选择证书");
                return;
            }
            // Only the count is checked, so pending null entries count here, but back() leaves
            // them out.
            if (paths.size() == 0) {
                ToastUtils.show("请上传证书照片");
                return;
            }
            back();
        });


    }

    private void back() {
        List<String> imgPaths = new ArrayList<>();
        for (String s : paths) {
            if (s == null) continue; // an upload that never returned
            // Removes the server host so the caller receives paths without it. For example, the
            // host followed by "/a.jpg" becomes "/a.jpg".
            if (s.contains("https://app-server.example")){
                imgPaths.add(StringUtils.replaceString(s, "https://app-server.example", "", true));
            }else {
                imgPaths.add(s);
            }
        }
        // Reusing the launch intent means its original extras travel back, with imgs, name and
        // type overwritten.
        Intent intent = getIntent();
        intent.putExtra("imgs", JsonUtil.ObjToJson(imgPaths));
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initAddImgRv() {
        RecyclerView img_rv = findViewById(R.id.img_rv);
        img_rv.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mImageAdapter = new GridImageAdapter(this, new GridImageAdapter.onPicClickListener() {
            @Override
            public void onAddPicClick() {
                // Same picker as elsewhere, but capped at eight pictures.
                RequestPermissionUtil.selectMultiplePhotos(MyCertificateActivity.this, 8, selectList);
            }

            @Override
            public void onDeletePicClick(int position) {
                // Removing the same index from both lists keeps each stored path beside its
                // picture.
                paths.remove(position);
                selectList.remove(position);
                mImageAdapter.notifyDataSetChanged();
            }
        });
        mImageAdapter.setSelectMax(8);
        mImageAdapter.setList(selectList);
        img_rv.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                RequestPermissionUtil.lookPhotos(MyCertificateActivity.this, position, selectList);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A new pick replaces the whole selection and paths is rebuilt from it. An item with
            // no real path keeps its getPath value instead of being uploaded.
            selectList = PictureSelector.obtainMultipleResult(data);
            mImageAdapter.setList(selectList);
            mImageAdapter.notifyDataSetChanged();
            paths.clear();
            showDialog();
            // Each URL keeps its picture's index (null until it returns). The dialog closes when
            // every upload has returned, or at once when none was started.
            for (int j = 0; j < selectList.size(); j++) {
                LocalMedia localMedia = selectList.get(j);
                String path = localMedia.getRealPath();
                if (!TextUtils.isEmpty(path)) {
                    int finalJ = j;
                    paths.add(null);
                    uploading++;
                    Util.reqUpload(MyCertificateActivity.this, new File(path), false, s -> {
                        paths.set(finalJ, s);
                        if (--uploading == 0) {
                            hideDialog();
                            ToastUtils.show("上传成功");
                        }
                    });
                } else {
                    paths.add(localMedia.getPath());
                }
            }
            if (uploading == 0) hideDialog();
        }
    }

    @Override
    protected void initData() {
        // Only tag 0 loads the list. In tag 1 mode the dialog is built with null.
        if (tag == 0)
            getCertData();
    }

    private void getCertData() {
        showDialog();
        OkGoUtil.getReq("https://app-server.example/api/common/certList", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // On error mList keeps its previous contents.
                mList = JsonUtil.toList(result, DialogBean.class);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
