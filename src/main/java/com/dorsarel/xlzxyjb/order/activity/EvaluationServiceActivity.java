/*
 * Loads the profile of the party being rated for the order in the "id" extra, then lets the user
 * submit a star rating, an optional text and an anonymity choice. The rating bar and the anonymity
 * toggle write into mRating and isAnonymous, and comment() reads both when the confirm button is
 * tapped. A successful submission posts EventMsg code 4 on the event bus and closes the screen.
 */
package com.dorsarel.xlzxyjb.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.RatingBar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.order.bean.EvaluationService;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;

import java.util.HashMap;

/**
 * 评价服务
 */
public class EvaluationServiceActivity extends MyAppCompatActivity {
    private ImageView head_iv;
    private TextView name_tv,profession_tv;
    private EditText content_edit;
    private String id;
    /**
     * Default of 5 is what gets sent if the user never moves the rating bar.
     */
    private float mRating = 5;
    /**
     * Starts as true, and comment() maps it to is_hidden: true becomes "2", false becomes "1".
     */
    private boolean isAnonymous = true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_service;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        head_iv = findViewById(R.id.head_iv);
        name_tv = findViewById(R.id.name_tv);
        profession_tv = findViewById(R.id.profession_tv);
        content_edit = findViewById(R.id.content_edit);
        RatingBar rb = findViewById(R.id.rb);
        rb.setOnRatingChangeListener(rating -> mRating = rating);
        TextView anonymous_tv = findViewById(R.id.anonymous_tv);
        // Each tap flips the flag and swaps the check icon: check_nor when the flag turns false,
        // check_sel when it turns true.
        anonymous_tv.setOnClickListener(v -> {
            int iconId;
            if (isAnonymous) {
                iconId = R.mipmap.check_nor;
                isAnonymous = false;
            } else {
                iconId = R.mipmap.check_sel;
                isAnonymous = true;
            }
            BaseUtil.setCompoundDrawables(this, anonymous_tv, iconId, 3);
        });
        // Submission does not wait for setData, so a comment can be sent before the profile has
        // loaded.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> comment());
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * Only fills the header views; a failed load leaves them blank but still allows commenting.
     */
    private void setData() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGoUtil.postReqMap("https://app.example/api/order/evaluate", this, map,false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                EvaluationService evaluationService = JsonUtil.getInstance().toObject(result, EvaluationService.class);
                GlideUtil.loadHead(EvaluationServiceActivity.this, head_iv, evaluationService.avatar);
                name_tv.setText(evaluationService.nickname);
                profession_tv.setText(evaluationService.level);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void comment() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // mRating is a float, so a rating of 5 is sent as "5.0".
        map.put("fraction", "" + mRating);
        String content = content_edit.getText().toString();
        // An empty text box omits the "content" key entirely instead of sending an empty string.
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        // With the default isAnonymous of true, this sends "2".
        map.put("is_hidden", "" + (isAnonymous ? 2 : 1));
        OkGoUtil.postReqMap("https://app.example/api/order/comment", this, map,true, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // Event code 4 is posted before finish(), so bus subscribers hear of the new
                // comment as the screen closes.
                EventBusUtil.post(new EventMsg<>(4));
                finish();
            }

            @Override
            public void error() {
                // On failure the screen stays open with the input intact, so the user can tap
                // confirm again.
                hideDialog();
            }
        });
    }
}
