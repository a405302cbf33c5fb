/*
 * Shows the change-password layout only; no views are looked up and no data is loaded.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;

public class ChangePasswordActivity extends MyAppCompatActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
