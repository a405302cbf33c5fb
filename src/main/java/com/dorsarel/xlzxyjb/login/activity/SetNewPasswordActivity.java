/*
 * Sets a new password either while logged in or after a forgotten-password flow, as chosen by the
 * tag intent extra. initView collects the two entries into password and reset, and once both are
 * non-empty, setData posts them to one of two endpoints that use different parameter names. After
 * a logged-in change succeeds, the code logs out of the chat SDK, clears stored preferences, posts
 * an event, and closes both this screen and the settings screen. After a reset it simply closes.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 * tag = 1   修改登录密码
 * tag = 其他：忘记密码
 */
public class SetNewPasswordActivity extends MyAppCompatActivity {

    private String password, reset;
    /**
     * 1 means a change while logged in; any other value, including the default 0 when the extra is
     * absent, means a reset by phone number.
     */
    private int tag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tag = getIntent().getIntExtra("tag", 0);

        EditText password_et = findViewById(R.id.password_et);
        EditText reset_et = findViewById(R.id.reset_et);

        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            // Both entries are trimmed before the empty checks, so input made only of spaces
            // counts as empty.
            password = password_et.getText().toString().trim();
            reset = reset_et.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(reset)) {
                ToastUtils.show("请再次输入密码");
                return;
            }
            setData();
        });
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        String url;
        if (tag == 1) {
            map.put("new_password", password);
            map.put("confirm_password", reset);
            url = "https://service.example/api/user/changePassword";
        } else {
            map.put("newpassword", password);
            map.put("confirmpassword", reset);
            // The reset path takes the phone number from the intent extra "phone"; the logged-in
            // path sends no number.
            map.put("mobile", getIntent().getStringExtra("phone"));
            url = "https://service.example/api/user/retrievePwd";
        }
        OkGoUtil.postReqMap(url, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                if (tag == 1) {
                    // The dialog stays up across the logout and is closed in the callback on
                    // either outcome. Each callback wraps its UI work in runOnUiThread.
                    DemoHelper.getInstance().logout(true, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> {
                                hideDialog();
                                ToastUtils.show("请重新登录");
                                // Preferences are cleared and the event posted only after the SDK
                                // logout succeeds.
                                SharedPreferencesUtil.deleteShared();
                                EventBusUtil.post(new EventMsg<>(2, 1));
                                //关闭设置页
                                if (SetActivity.mInstance != null) {
                                    SetActivity.mInstance.finish();
                                }
                                finish();
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            runOnUiThread(() -> {
                                // When the logout fails, the dialog closes and the error is
                                // logged, but this screen stays open.
                                hideDialog();
                                LogUtils.i("环信", "退出登录失败 code: " + code + " message :" + message);
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                } else {
                    hideDialog();
                    finish();
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
