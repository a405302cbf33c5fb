/*
 * Shows one member's assessment result to a consultant and lets the consultant submit a conclusion
 * for it. initData calls setData, which loads the result view, fills the two lists and the summary
 * texts, and stores res_id. When the result is already assessed, setData also restores the saved
 * conclusion title and text. Tapping title_tv calls getResultData, which opens a picker dialog
 * whose chosen text is written into directions_et. The submit button checks both fields and then
 * calls submit, which posts them with the res_id from setData's response and closes the screen on
 * success.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.InformationDialog;
import com.dorsarel.xlzxyjb.evaluation.adapter.BottomAdapter;
import com.dorsarel.xlzxyjb.evaluation.adapter.ResultOptionsAdapter;
import com.dorsarel.xlzxyjb.evaluation.bean.ConsultantEvaluationResults;
import com.dorsarel.xlzxyjb.evaluation.bean.ResultList;
import com.dorsarel.xlzxyjb.login.bean.DialogBean;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultantEvaluationResultsActivity extends MyAppCompatActivity {
    /**
     * Captured from the views when submit is tapped and read by submit(), so the values posted are
     * the ones on screen at that moment.
     */
    private String title;
    private String content;
    /**
     * Taken from the launching intent and sent by both setData and getResultData.
     */
    private String assess_id;
    /**
     * Set only in setData's success callback, and sent by submit as the key of the result being
     * concluded.
     */
    private String res_id;
    /**
     * Starts with an empty list, which setData replaces with the answer list parsed from the
     * response.
     */
    private ResultOptionsAdapter topAdapter;
    private BottomAdapter bottomAdapter;
    private TextView title_tv;
    private EditText directions_et;
    private LinearLayout bottom_layout;
    private TextView answer_directions_tv;
    private TextView fraction_tv;
    private TextView answer_total_tv;
    private TextView positive_num_tv;
    private TextView factor_name_tv;
    private TextView num_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultant_evaluation_results;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        assess_id = getIntent().getStringExtra("assess_id");

        TextView action_title = findViewById(R.id.action_title);
        String titleText = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleText)) {
            // Titles over 15 characters are cut; a 20-character title shows its first 15
            // characters followed by "...".
            if (titleText.length() > 15) {
                action_title.setText(titleText.substring(0, 15) + "...");
            } else {
                action_title.setText(titleText);
            }
        }

        bottom_layout = findViewById(R.id.bottom_layout);
        num_tv = findViewById(R.id.num_tv);
        title_tv = findViewById(R.id.title_tv);
        directions_et = findViewById(R.id.directions_et);
        answer_directions_tv = findViewById(R.id.answer_directions_tv);
        fraction_tv = findViewById(R.id.fraction_tv);
        answer_total_tv = findViewById(R.id.answer_total_tv);
        positive_num_tv = findViewById(R.id.positive_num_tv);
        factor_name_tv = findViewById(R.id.factor_name_tv);
        initTopRv();
        initBottomRv();

        // Tapping the title field fetches the possible results and opens a picker, instead of
        // taking typed input.
        title_tv.setOnClickListener(v -> getResultData());
        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            title = title_tv.getText().toString();
            content = directions_et.getText().toString();
            // title_tv still holds its placeholder text until a result is picked or restored, so
            // an exact match on that text means nothing was chosen.
            if (title.equals("请选择")) {
                ToastUtils.show("请选择测评结果");
                return;
            }
            // An empty description blocks the submit just as a missing title does; both cases show
            // a toast and make no request.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请填写测评结果说明...");
                return;
            }
            submit();
        });
    }

    private void initTopRv() {
        RecyclerView top_rv = findViewById(R.id.top_rv);
        // Answer options are laid out six per row.
        top_rv.setLayoutManager(new GridLayoutManager(this, 6));
        topAdapter = new ResultOptionsAdapter(new ArrayList<>());
        top_rv.setAdapter(topAdapter);
    }

    private void initBottomRv() {
        RecyclerView bottom_rv = findViewById(R.id.bottom_rv);
        bottom_rv.setLayoutManager(new LinearLayoutManager(this));
        bottomAdapter = new BottomAdapter(new ArrayList<>());
        bottom_rv.setAdapter(bottomAdapter);
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        showDialog();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("assess_id", assess_id);
        // user_id is read straight from the intent each time rather than kept in a field.
        paramsMap.put("user_id", getIntent().getStringExtra("user_id"));
        String url = "https://api.example/api/advisers/assessResView";
        OkGoUtil.postReqMap(url, this, paramsMap, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String json) {
                hideDialog();
                ConsultantEvaluationResults results = JsonUtil.getInstance().toObject(json, ConsultantEvaluationResults.class);
                res_id = results.res_id;
                // Util.getStringList turns the response's answer_list into the strings the grid
                // shows.
                List<String> strings = Util.getStringList(results.answer_list);
                topAdapter.setList(strings);
                List<ConsultantEvaluationResults.FactorItemBean> factor_item = results.factor_item;
                // The factor heading and list change only when factors are present, so an empty or
                // null list leaves their earlier content as it was.
                if (factor_item != null && factor_item.size() > 0) {
                    factor_name_tv.setText("因子名称机对应题项（共" + factor_item.size() + "个）");
                    bottomAdapter.setList(factor_item);
                }

                List<String> options = Util.getStringList(results.options);
                if (options.size() > 0) {
                    StringBuilder messageStr = new StringBuilder();
                    // Options are joined with six spaces between them and none after the last;
                    // ["A", "B", "C"] gives "A      B      C".
                    for (int i = 0; i < options.size(); i++) {
                        String optionsStr = options.get(i);
                        if (options.size() - 1 == i) {
                            messageStr.append(optionsStr);
                        } else {
                            messageStr.append(optionsStr);
                            messageStr.append("      ");
                        }
                    }
                    answer_directions_tv.setText(messageStr.toString());
                }

                List<ConsultantEvaluationResults.AnswerTotalBean> answer_total = results.answer_total;
                // Each entry becomes option, colon, count and the question unit; entries {A, 3}
                // and {B, 5} give "A:3题      B:5题".
                if (answer_total != null && answer_total.size() > 0) {
                    StringBuilder messageStr = new StringBuilder();
                    for (int i = 0; i < answer_total.size(); i++) {
                        ConsultantEvaluationResults.AnswerTotalBean answerTotalBean = answer_total.get(i);
                        if (answer_total.size() - 1 == i) {
                            messageStr.append(answerTotalBean.option);
                            messageStr.append(":");
                            messageStr.append(answerTotalBean.count);
                            messageStr.append("题");
                        } else {
                            messageStr.append(answerTotalBean.option);
                            messageStr.append(":");
                            messageStr.append(answerTotalBean.count);
                            messageStr.append("题");
                            messageStr.append("      ");
                        }
                    }
                    answer_total_tv.setText(messageStr.toString());
                }

                positive_num_tv.setText("阳性项目数：" + results.positive_num);
                fraction_tv.setText(results.fraction);
                num_tv.setText("共" + results.questions_total + "题");
                // The bottom layout is made visible here only when the result is already assessed,
                // and only then are the saved title and text restored.
                boolean is_assess = results.is_assess;
                if (is_assess) {
                    bottom_layout.setVisibility(View.VISIBLE);
                    String jg_title = results.jg_title;
                    if (!TextUtils.isEmpty(jg_title)) {
                        // Once a saved title replaces the placeholder it no longer matches the
                        // placeholder, so submit accepts it without a new pick.
                        title_tv.setText(jg_title);
                        title_tv.setTextColor(Color.BLACK);
                    }
                    String content = results.content;
                    if (!TextUtils.isEmpty(content)) {
                        directions_et.setText(content);
                        // Moves the cursor to the end of the restored text so editing continues
                        // after it.
                        directions_et.setSelection(content.length());
                    }
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void getResultData() {
        showDialog();
        String url = "https://api.example/api/common/assessResult";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("assess_id", assess_id);
        // This list is fetched with a GET, while the other two requests in this class are POSTs.
        OkGoUtil.getReqMap(url, this, paramsMap, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String json) {
                hideDialog();
                List<ResultList> resultLists = JsonUtil.toList(json, ResultList.class);
                // An empty result list opens no dialog.
                if (resultLists.size() == 0) return;
                List<DialogBean> list = new ArrayList<>();
                for (ResultList resultList : resultLists) {
                    DialogBean bean = new DialogBean();
                    // Each option keeps the result's content in id and its title in name; the
                    // string handed to the listener replaces the description text.
                    bean.id = resultList.content;
                    bean.name = resultList.title;
                    list.add(bean);
                }
                new InformationDialog.Builder(ConsultantEvaluationResultsActivity.this)
                        .setType(6, title_tv, list)
                        .setListener(result -> {
                            directions_et.setText(result);
                            directions_et.setSelection(result.length());
                        }).show();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void submit() {
        showDialog();
        String url = "https://api.example/api/advisers/assessResSubmit";
        Map<String, String> paramsMap = new HashMap<>();
        // res_id comes from setData's response, so it is only filled once that load has succeeded.
        paramsMap.put("res_id", res_id);
        paramsMap.put("title", title);
        paramsMap.put("content", content);
        OkGoUtil.postReqMap(url, this, paramsMap, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String json) {
                hideDialog();
                // The screen closes only after a successful submit; on error it stays open with
                // the input kept.
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
