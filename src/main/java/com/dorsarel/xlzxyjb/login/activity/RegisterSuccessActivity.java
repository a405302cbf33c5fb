/*
 * Shows a registration-success screen with no data of its own, where tapping either the title or
 * the confirm view just closes it.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.os.Bundle;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;

public class RegisterSuccessActivity extends MyAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.title_tv).setOnClickListener(v -> finish());
        findViewById(R.id.confirm_tv).setOnClickListener(v -> finish());
    }
}
