/*
 * Opens the shared evaluation-list layout and sets its title bar text to "我的评价". It issues no
 * requests, and initRv and initData leave the list untouched.
 */
package com.dorsarel.xlzxyjb.order.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.order.adapter.AllEvaluationAdapter;

/**
 * Description: 我的评价
 */
public class MyEvaluationActivity extends MyAppCompatActivity {

    private AllEvaluationAdapter mEvaluationAdapter;

    private void initRv() {
    }

    @Override
    protected int getLayoutId() {
        // This layout is shared with AllEvaluationActivity and must contain the action_title view
        // used below.
        return R.layout.activity_all_evaluation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView action_title = findViewById(R.id.action_title);
        action_title.setText("我的评价");
        initRv();
    }

    @Override
    protected void initData() {

    }
}
