/*
 * Shows an account binding form. When the intent extra "tag" is 1, the title, label and hint are
 * replaced with the text set here. Any other value, including 0 when the extra is absent, keeps
 * the layout's own text, and initData loads nothing.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;

public class BindAccountActivity extends MyAppCompatActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView actionTitle = findViewById(R.id.action_title);
        TextView accountTv = findViewById(R.id.account_tv);
        EditText accountEt = findViewById(R.id.account_et);
        int tag = getIntent().getIntExtra("tag",0);
        if(tag == 1) {
            actionTitle.setText("绑定支付宝");
            accountTv.setText("支付宝账号");
            accountEt.setHint("请输入支付宝账号");
        }
    }

    @Override
    protected void initData() {

    }

}
