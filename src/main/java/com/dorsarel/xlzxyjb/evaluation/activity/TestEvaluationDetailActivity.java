/*
 * Shows the detail of one assessment, identified by the "id" extra, and behaves differently
 * depending on Util.isConsultant(). A consultant gets a collect toggle in the title bar, and the
 * bottom button opens MyGroupActivity to pick a group, passing the detail serialized to JSON. Any
 * other user gets a bottom button that starts the questions, opens the result, or shows a waiting
 * toast, depending on the test state. setData posts to a role-specific endpoint and stores bean,
 * title, type, advisers_id, is_test and is_res. The click handlers read these fields, so a tap
 * before the first response sees their default values.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.MyGroupActivity;
import com.dorsarel.xlzxyjb.evaluation.bean.TestEvaluationDetail;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class TestEvaluationDetailActivity extends MyAppCompatActivity {

    private TextView action_item_one_tv;
    private ImageView detail_img;
    private ImageView img;
    private TextView action_title;
    private TextView name_tv;
    private TextView question_nub_tv;
    private TextView people_nub_tv;
    private TextView detail_content_tv;
    private TextView content_tv;
    private String id;
    private LinearLayout share_layout;
    private TextView share_tv;
    private String title;
    private String advisers_id;
    /**
     * Holds 1 while the assessment is not collected and 2 while it is. collect() sends this value,
     * and setData sets it from is_collect.
     */
    private int type;
    /**
     * Null until the first successful response.
     */
    private TestEvaluationDetail bean;
    private boolean is_test;
    private boolean is_res;

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        initTitleBar();
        share_layout = findViewById(R.id.share_layout);
        share_tv = findViewById(R.id.share_tv);
        img = findViewById(R.id.img);
        detail_img = findViewById(R.id.detail_img);
        name_tv = findViewById(R.id.name_tv);
        content_tv = findViewById(R.id.content_tv);
        question_nub_tv = findViewById(R.id.question_nub_tv);
        people_nub_tv = findViewById(R.id.people_nub_tv);
        detail_content_tv = findViewById(R.id.detail_content_tv);

        share_layout.setOnClickListener(v -> {
            if (Util.isConsultant()) {
                Intent intent = new Intent(TestEvaluationDetailActivity.this, MyGroupActivity.class);
                intent.putExtra("isSelectGroup", true);
                intent.putExtra("assessData", JsonUtil.ObjToJson(bean));
                // When the group picker returns, isBack decides whether to reload the detail.
                startActivityForResult(intent, (requestCode, data) -> isBack(data));
            } else {
                if (is_test) {
                    // is_test without is_res means the user has answered but no result exists yet.
                    // Only when both are true does the button open EvaluationResultsActivity.
                    if (is_res) {
                        Intent intent1 = new Intent(TestEvaluationDetailActivity.this, EvaluationResultsActivity.class);
                        intent1.putExtra("assess_id", id);
                        intent1.putExtra("advisers_id", advisers_id);
                        startActivity(intent1);
                    } else {
                        ToastUtils.show("请等待咨询师给出评判结果...");
                    }
                } else {
                    Intent intent1 = new Intent(TestEvaluationDetailActivity.this, AssessmentQuestionsActivity.class);
                    intent1.putExtra("title", title);
                    intent1.putExtra("assess_id", id);
                    intent1.putExtra("advisers_id", advisers_id);
                    startActivity(intent1);
                    // Closes this screen after starting the questions, so going back from the
                    // question page does not land on this detail page.
                    finish();
                }
            }
        });
    }

    /**
     * Reloads only when the returned intent carries isEdit set to true. A null intent or a missing
     * extra leaves the screen as it is.
     */
    private void isBack(Intent data) {
        if (data != null) {
            boolean isEdit = data.getBooleanExtra("isEdit", false);
            if (isEdit)
                setData();
        }
    }

    private void initTitleBar() {
        action_title = findViewById(R.id.action_title);
        // action_item_one_tv is only looked up for consultants. setData touches it only in its
        // consultant branch.
        if (Util.isConsultant()) {
            action_item_one_tv = findViewById(R.id.action_item_one_tv);
            action_item_one_tv.setVisibility(View.VISIBLE);
            action_item_one_tv.setOnClickListener(v -> {
                collect();
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_evaluation_detail;
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("assess_id", id);
        String url;
        if (Util.isConsultant()) {
            url = "https://app-host.example/api/advisers/assessDetails";
        } else {
            // Only the non-consultant request sends advisers_username, and it goes to a different
            // endpoint.
            map.put("advisers_username", getIntent().getStringExtra("advisers_username"));
            url = "https://app-host.example/api/Testing/assessDetails";
        }
        OkGoUtil.postReqMap(url, this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                bean = JsonUtil.getInstance().toObject(response, TestEvaluationDetail.class);
                title = bean.title;
                if (Util.isConsultant()) {
                    // A collected assessment gets the collected icon and type 2, so the next tap
                    // sends 2. An uncollected one gets the other icon and type 1.
                    if (bean.is_collect) {
                        BaseUtil.setCompoundDrawables(mContext, action_item_one_tv, R.mipmap.evaluation_collected_icon, 4);
                        type = 2;
                    } else {
                        BaseUtil.setCompoundDrawables(mContext, action_item_one_tv, R.mipmap.evaluation_collect_icon, 4);
                        type = 1;
                    }

                    if (bean.is_share) {
                        share_layout.setBackgroundColor(getResources().getColor(R.color.yellow_FF6633));
                        share_tv.setText("已分享（" + bean.share_count + "）");
                    }
                } else {
                    // advisers_id comes from this response and is later passed on to both the
                    // questions screen and the results screen.
                    advisers_id = bean.advisers_id;
                    BaseUtil.setCompoundDrawables(mContext, share_tv, 0, 3);
                    is_test = bean.is_test;
                    is_res = bean.is_res;
                    if (is_test) {
                        share_layout.setBackgroundColor(getResources().getColor(R.color.yellow_FF6633));
                        share_tv.setText("已测评");
                    } else {
                        share_tv.setText("立即测评");
                    }
                }

                // The same image URL is loaded into both image views.
                GlideUtil.loadImage(TestEvaluationDetailActivity.this, img, Util.getFinallyPath(bean.img_url), GlideUtil.HENG);
                GlideUtil.loadImage(TestEvaluationDetailActivity.this, detail_img, Util.getFinallyPath(bean.img_url), GlideUtil.HENG);
                action_title.setText(bean.cate_name);
                name_tv.setText(title);
                content_tv.setText(bean.desc);
                question_nub_tv.setText("· " + bean.question_count + "道精选问题");
                people_nub_tv.setText("· " + bean.peo_count + "人已测");
                detail_content_tv.setText(bean.content);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void collect() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("assess_id", id);
        map.put("type", type + "");
        // After a successful toggle the detail is fetched again. This refreshes the icon and type
        // from the server's new is_collect value instead of flipping them locally.
        OkGoUtil.postReqMap("https://app-host.example/api/advisers/assessCollect", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                setData();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });

    }
}
