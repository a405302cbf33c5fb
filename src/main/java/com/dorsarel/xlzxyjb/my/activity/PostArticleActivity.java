/*
 * Creates or edits an article with a title, body and cover image. A "data" extra holding
 * SubjectReadingDetail JSON switches to edit mode, which prefills the fields and keeps the article
 * id and the existing cover URL. Picking a photo previews it at once and uploads it, and the file
 * name returned by the upload replaces url. On confirm the code reads both fields and requires
 * title, content and url to be non-empty. setData then posts to the add or edit endpoint,
 * broadcasts EventMsg 3 and finishes.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.home.bean.SubjectReadingDetail;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostArticleActivity extends MyAppCompatActivity {
    /**
     * A non-empty value means edit mode, and setData checks it again to choose the endpoint and
     * add article_id.
     */
    private String json;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_article;
    }

    private ImageView iv;
    /**
     * title and content are overwritten from the edit texts on each confirm. url holds the cover's
     * server-side name, taken from the edited article or from the upload callback.
     */
    private String id, title, content, url;

    @Override
    protected void initView(Bundle savedInstanceState) {
        json = getIntent().getStringExtra("data");
        EditText title_et = findViewById(R.id.title_et);
        EditText content_et = findViewById(R.id.content_et);
        iv = findViewById(R.id.iv);
        TextView count_tv = findViewById(R.id.count_tv);
        if (!TextUtils.isEmpty(json)) {
            TextView textView = findViewById(R.id.action_title);
            textView.setText("编辑文章");
            SubjectReadingDetail item = JsonUtil.JsonToObj(json, SubjectReadingDetail.class);
            id = item.id + "";
            title = item.title;
            content = item.content;
            url = item.thumb_img;
            title_et.setText(title);
            // The cursor is placed at the end of the prefilled text, and count_tv starts at the
            // same length so the counter is right before the first edit; a 12-character title
            // shows "12/50".
            title_et.setSelection(title.length());
            count_tv.setText(title.length() + "/50");
            content_et.setText(content);
            content_et.setSelection(content.length());
            GlideUtil.loadImage(this, iv, Util.getFinallyPath(url), GlideUtil.HENG);
        }
        // Receives the same limit of 50 that the prefilled counter text uses.
        BaseUtil.addTextChanged(title_et, count_tv, 50);
        findViewById(R.id.add_iv).setOnClickListener(view -> RequestPermissionUtil.selectSinglePhotos(PostArticleActivity.this));
        findViewById(R.id.confirm_tv).setOnClickListener(view -> {
            title = title_et.getText().toString();
            content = content_et.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show("请填写标题");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请填写内容");
                return;
            }
            // In create mode url stays empty until an upload callback has fired, so a confirm made
            // while the upload is still running stops here.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show("请选择图片");
                return;
            }
            setData();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the photo picker request is handled, and the first entry of
        // the result is used as the chosen image.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            final String path = mediaList.get(0).getRealPath();
            GlideUtil.loadImage(this, iv, path, GlideUtil.HENG);
            // The preview uses the local path, but url changes only when the upload calls back
            // with the new file name; until then url keeps the previous cover.
            Util.reqUpload(this, new File(path), true, newFilename -> {
                url = newFilename;
            });
        }
    }

    private void setData() {
        showDialog();
        String str = "https://app.example/api/advisers/articleAdd";
        Map<String, String> map = new HashMap<>();
        // Edit mode switches the endpoint and adds article_id, while title, thumb_img and content
        // are sent in both modes.
        if (!TextUtils.isEmpty(json)) {
            map.put("article_id", id);
            str = "https://app.example/api/advisers/articleEdit";
        }
        map.put("title", title);
        map.put("thumb_img", url);
        map.put("content", content);
        OkGoUtil.postReqMap(str, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String msg) {
                hideDialog();
                // The event with code 3 is posted before finish, so subscribers receive it as this
                // screen closes.
                EventBusUtil.post(new EventMsg(3));
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
