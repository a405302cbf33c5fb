/*
 * Checks a phone number and SMS code before a password reset or change, depending on the "tag"
 * extra. The code button requests a "changepwd" code. Confirm validates the phone and code, stores
 * them in fields and calls setData. setData posts them, and on success it opens
 * SetNewPasswordActivity with the same tag, adding the phone only in forgot-password mode, then
 * closes this screen.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseview.CountdownView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends MyAppCompatActivity {

    private int tag;
    private String phone;
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView action_title = findViewById(R.id.action_title);
        tag = getIntent().getIntExtra("tag", 0);//0 忘记密码进入 1 修改密码
        // Only tag 1 changes the title; tag 0 keeps the title from the layout.
        if (tag == 1) {
            action_title.setText("修改密码");
        }
        EditText phone_et = findViewById(R.id.phone_et);
        EditText code_et = findViewById(R.id.code_et);
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            phone = phone_et.getText().toString().trim();
            code = code_et.getText().toString();
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            // setData reads phone and code from the fields assigned just above, so they must be
            // set first.
            setData();
        });
        CountdownView get_code_view = findViewById(R.id.get_code_view);
        get_code_view.setOnClickListener(v -> {
            String phone = phone_et.getText().toString();
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
            // The same "changepwd" scene is used for both tags.
            Util.sendCode(this,phone, "changepwd", get_code_view);
        });
    }


    @Override
    protected void initData() {

    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        OkGoUtil.postReqMap("https://api.service.example/api/user/passwordverify", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String msgBack) {
                hideDialog();
                Intent intent = new Intent(ForgetActivity.this, SetNewPasswordActivity.class);
                // Tag 1 passes no phone, so the next screen gets a phone only in forgot-password
                // mode.
                intent.putExtra("tag", tag);
                if (tag == 0) {
                    intent.putExtra("phone", phone);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
