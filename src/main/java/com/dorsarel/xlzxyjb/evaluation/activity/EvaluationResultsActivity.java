/*
 * Fetches the result of one assessment and fills the results screen with it. The request uses the
 * assess_id and advisers_id that arrive as intent extras. initView binds the views, and initData
 * starts the request. The success callback then writes the avatar, name, counts, score, result
 * text and a one-line tally of answers per option. A progress dialog is shown before the request
 * and hidden in both the success and the error callback.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.evaluation.bean.AssessResview;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationResultsActivity extends MyAppCompatActivity {

    private ImageView head_iv;
    private TextView name_tv;
    private TextView num_tv;
    private TextView fraction_tv;
    private TextView jg_title_tv;
    private TextView content_tv;
    private TextView questions_total_tv;
    private TextView answer_total_tv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        head_iv = findViewById(R.id.head_iv);
        name_tv = findViewById(R.id.name_tv);
        num_tv = findViewById(R.id.num_tv);
        fraction_tv = findViewById(R.id.fraction_tv);
        jg_title_tv = findViewById(R.id.jg_title_tv);
        content_tv = findViewById(R.id.content_tv);
        questions_total_tv = findViewById(R.id.questions_total_tv);
        answer_total_tv = findViewById(R.id.answer_total_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_results;
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> assessResviewMap = new HashMap<>();
        // A missing extra makes getStringExtra return null, and that null is put into the request
        // map unchanged.
        assessResviewMap.put("assess_id", getIntent().getStringExtra("assess_id"));
        assessResviewMap.put("advisers_id", getIntent().getStringExtra("advisers_id"));
        OkGoUtil.postReqMap("https://app-host.example/api/Testing/assessResView", this, assessResviewMap, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                // The parsed object is used without a null check, so every field read below
                // depends on the response parsing into an AssessResview.
                AssessResview resview = JsonUtil.getInstance().toObject(response, AssessResview.class);
                GlideUtil.loadHead(EvaluationResultsActivity.this, head_iv, resview.avatar);
                name_tv.setText(resview.nickname);
                num_tv.setText("阳性项目数：" + resview.positive_num);
                fraction_tv.setText(resview.fraction);
                jg_title_tv.setText("测试结果：" + resview.jg_title);
                content_tv.setText(resview.content);
                questions_total_tv.setText("答题汇总（共" + resview.questions_total + "题）");

                List<AssessResview.AnswerTotalBean> answerTotal = resview.answer_total;
                // A null or empty tally skips this block, so answer_total_tv keeps whatever text
                // the layout gives it.
                if (answerTotal != null && answerTotal.size() > 0) {
                    StringBuilder total = new StringBuilder();
                    for (int i = 0; i < answerTotal.size(); i++) {
                        AssessResview.AnswerTotalBean totalBean = answerTotal.get(i);
                        // Only the last entry goes without the wide space separator, so the tally
                        // has no trailing gap. For example, options A (3) and B (5) give "A:3题
                        // B:5题".
                        if (i == (answerTotal.size() - 1))
                            total.append(totalBean.option).append(":").append(totalBean.count).append("题");
                        else
                            total.append(totalBean.option).append(":").append(totalBean.count).append("题").append("      ");
                    }
                    answer_total_tv.setText(total.toString());
                }
            }

            @Override
            public void error() {
                // On failure only the dialog is dismissed, and all views keep their layout
                // defaults.
                hideDialog();
            }
        });
    }
}
