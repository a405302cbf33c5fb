/*
 * Collects three ID photos, one per image slot, and returns their uploaded paths to the caller as
 * a JSON list in the launching Intent. Paths passed in under "imgs" prefill the slots by index.
 * Each tap sets tag to its slot and opens the picker; onActivityResult previews the pick and
 * uploads it, storing the returned path in path, path1 or path2 by the same tag. Submit succeeds
 * only when all three fields are non-empty and writes them back in slot order 0, 1, 2.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerifiedActivity extends MyAppCompatActivity {

    private ImageView position_iv, negative_iv, hand_held_iv;
    /**
     * paths is only a transfer list, filled from the incoming extra and rebuilt on submit; path,
     * path1 and path2 are the per-slot values that submit reads.
     */
    private List<String> paths=new ArrayList<>();
    /**
     * tag is the slot chosen by the last tap: 0 for position_iv, 1 for negative_iv, 2 for
     * hand_held_iv; it keeps that value until the next tap.
     */
    private int tag;
    private String path, path1, path2;


    @Override
    protected void initView(Bundle savedInstanceState) {
        position_iv = findViewById(R.id.position_iv);
        negative_iv = findViewById(R.id.negative_iv);
        hand_held_iv = findViewById(R.id.hand_held_iv);

        //获取上一页面带来的数据
        String imgs = getIntent().getStringExtra("imgs");
        if (!TextUtils.isEmpty(imgs)) {
            paths = JsonUtil.toList(imgs,String.class);
            if (paths.size()>0){
                for (int i = 0; i < paths.size(); i++) {
                    String s = paths.get(i);
                    // The list index picks the slot; default covers index 0 and also any index
                    // past 2, so a fourth entry would replace path. Views show the value through
                    // Util.getFinallyPath while the field keeps it as given, so an untouched slot
                    // is returned in the same form it came in.
                    switch (i){
                        case 1:
                            path1 =s;
                            GlideUtil.loadImage(this,negative_iv,Util.getFinallyPath(s),GlideUtil.HENG);
                            break;
                        case 2:
                            path2 =s;
                            GlideUtil.loadImage(this,hand_held_iv,Util.getFinallyPath(s),GlideUtil.HENG);
                            break;
                        default:
                            path =s;
                            GlideUtil.loadImage(this,position_iv,Util.getFinallyPath(s),GlideUtil.HENG);
                            break;
                    }

                }
            }

        }

        findViewById(R.id.position_iv).setOnClickListener(v -> {
            tag =0;
            RequestPermissionUtil.selectSinglePhotos(this);
        });
        findViewById(R.id.negative_iv).setOnClickListener(v -> {
            tag =1;
            RequestPermissionUtil.selectSinglePhotos(this);
        });
        findViewById(R.id.hand_held_iv).setOnClickListener(v -> {
            tag =2;
            RequestPermissionUtil.selectSinglePhotos(this);
        });
        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            // All three slots must hold a path; an image whose upload has not yet returned still
            // counts as missing.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path1) && !TextUtils.isEmpty(path2)) {
                paths.clear();
                paths.add(path);
                paths.add(path1);
                paths.add(path2);
                // The result reuses the launching Intent, so its other extras go back to the
                // caller and "imgs" is overwritten with a JSON list of the same shape it was read
                // from.
                Intent intent = getIntent();
                intent.putExtra("imgs", JsonUtil.ObjToJson(paths));
                setResult(RESULT_OK, intent);
                finish();
            }else{
                ToastUtils.show("请完整上传证件照");
            }

        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verified;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectListPic = PictureSelector.obtainMultipleResult(data);
            // Only the first picked item is used; the switch on tag chooses which view previews
            // it.
            LocalMedia media = selectListPic.get(0);
            if (media!=null){
                switch (tag) {
                    case 1:
                        GlideUtil.loadImage(this,negative_iv,media.getPath(),GlideUtil.HENG);
                        break;
                    case 2:
                        GlideUtil.loadImage(this,hand_held_iv,media.getPath(),GlideUtil.HENG);
                        break;
                    default:
                        GlideUtil.loadImage(this,position_iv,media.getPath(),GlideUtil.HENG);
                        break;
                }
                // The preview uses getPath but the upload uses getRealPath; when the real path is
                // empty nothing is uploaded and the slot keeps its old value.
                String path_small = media.getRealPath();

                if (!TextUtils.isEmpty(path_small)) {
                    Util.reqUpload(this, new File(path_small), true, path -> {
                        // tag is read again when the upload returns, so the path lands in
                        // whichever slot was tapped last at that moment.
                        switch (tag) {
                            case 1:
                                path1 = path;
                                break;
                            case 2:
                                path2 = path;
                                break;
                            default:
                                // this. is needed because the lambda parameter path shadows the
                                // field.
                                this.path = path;
                                break;
                        }
                    });
                }

            }

        }
    }

}
