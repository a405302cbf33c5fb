/*
 * Displays a QR code screen in one of two modes, chosen by the "group" intent extra. With group
 * JSON it parses an EMGroup, fills the header with the group name and member count, and encodes
 * the group id into a QR bitmap locally. Without it, initData posts a request and fills the
 * avatar, nickname, level and QR image from the response. Either mode ends by storing a Bitmap in
 * mBitmap, which downloadImg saves when the confirm button is tapped. initView must run before
 * initData, because initData picks its branch from the json field set there.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.google.zxing.client.result.ParsedResultType;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.bean.CodeView;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.hyphenate.chat.EMGroup;
import com.mylhyl.zxing.scanner.encode.QREncode;

import java.io.File;
import java.io.IOException;

/**
 * Shows a group's join QR code when a "group" extra is passed, otherwise the adviser's own QR code
 * loaded from the server; the save button writes mBitmap once it is set.
 */
public class MyCodeActivity extends MyAppCompatActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_code;
    }
    private TextView name_tv, profession_tv;
    private ImageView head_iv, code_iv;
    //群信息
    private String json;
    /**
     * Shared by both modes: createQRImg sets it synchronously, or the Glide callback in setData
     * sets it later, and downloadImg reads it. It stays null until one of them has run.
     */
    private Bitmap mBitmap;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An absent or empty extra selects the server-loaded mode in initData.
        json = getIntent().getStringExtra("group");
        head_iv = findViewById(R.id.head_iv);
        name_tv = findViewById(R.id.name_tv);
        profession_tv = findViewById(R.id.profession_tv);
        code_iv = findViewById(R.id.code_iv);
        //有群信息时，走创建二维码逻辑
        if (!TextUtils.isEmpty(json)) {
            // The extra must hold an EMGroup serialized as JSON, and only its group id becomes the
            // QR content.
            EMGroup item = JsonUtil.getInstance().toObject(json, EMGroup.class);
            String id = item.getGroupId();
            head_iv.setImageResource(R.drawable.ease_group_icon);
            name_tv.setText(item.getGroupName());
            profession_tv.setText(item.getMemberCount() + "人");
            TextView tv = findViewById(R.id.tv);
            tv.setText("扫描上面二维码即可直接入群");
            createQRImg(id);
        }
        // The save handler is attached in both modes, so a tap before the bitmap exists is handled
        // by the null check in downloadImg.
        findViewById(R.id.confirm_tv).setOnClickListener(view -> downloadImg());
    }

    //生成二维码
    private void createQRImg(String content) {
        // Encoding runs synchronously on the calling thread, so in group mode the bitmap can be
        // saved as soon as initView returns.
        Bitmap qrImage = new QREncode.Builder(this)
                .setColor(Color.BLACK) //二维码的颜色
                .setQrBackground(Color.WHITE) //二维码背景颜色
                .setMargin(0) //二维码白边大小
                .setParsedResultType(ParsedResultType.TEXT) //识别结果的类型，默认文本
                .setContents(content) //二维码内容
                .setSize(500) //宽和高，单位像素
                .build().encodeAsBitmap(); //开始生成
        mBitmap = qrImage;
        code_iv.setImageBitmap(mBitmap);
    }

    private void downloadImg() {
        // Until the code's bitmap has loaded there is nothing to save.
        if (mBitmap == null) {
            ToastUtils.show("保存失败！");
            return;
        }
        //EasyPhotos.saveBitmapToDir方法，完成保存Bitmap，并刷新图库的操作
        String path;
        // When external storage is mounted the image goes under a fixed directory there; otherwise
        // it goes to the app's own files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = "/sdcard/xinlizixun/QrImg/";
        } else {
            path = getApplicationContext().getFilesDir().getAbsolutePath() + "/xinlizixun/QrImg/";
        }
        // The file is named with the prefix qr_code, and both failure callbacks show the same
        // failure toast as the null-bitmap case.
        EasyPhotos.saveBitmapToDir(this, path, "qr_code", mBitmap, true,
                new SaveBitmapCallBack() {
                    @Override
                    public void onSuccess(File file) {
                        ToastUtils.show("保存成功！");
                    }

                    @Override
                    public void onIOFailed(IOException e) {
                        ToastUtils.show("保存失败！");
                    }

                    @Override
                    public void onCreateDirFailed() {
                        ToastUtils.show("保存失败！");
                    }
                });
    }

    @Override
    protected void initData() {
        // Only the adviser mode loads from the server, because group mode already filled every
        // view in initView.
        if (TextUtils.isEmpty(json)) {
            setData();
        }
    }

    private void setData() {
        // The loading dialog is hidden again in both the success and the error callbacks.
        showDialog();
        OkGoUtil.postReq("https://app.example/api/advisers/qrcodeView", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String msg) {
                hideDialog();
                CodeView item = JsonUtil.getInstance().toObject(msg, CodeView.class);
                GlideUtil.loadHead(MyCodeActivity.this, head_iv, item.avatar);
                // code_iv is loaded directly from the qrcode field while mBitmap comes from a
                // separate load below, so the image can appear before saving works.
                GlideUtil.loadHead(MyCodeActivity.this, code_iv, item.qrcode);
                // This second load resolves the full path with Util.getFinallyPath and assigns the
                // result to mBitmap in its callback. Until that callback fires, tapping save hits
                // the null check.
                GlideUtil.glideLength(MyCodeActivity.this, Util.getFinallyPath(item.qrcode), (resource, transition) -> {
                    mBitmap = resource;
                });
                name_tv.setText(item.nickname);
                profession_tv.setText(item.level);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
