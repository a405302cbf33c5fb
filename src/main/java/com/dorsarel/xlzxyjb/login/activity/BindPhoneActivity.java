/*
 * Lets a user either bind a phone number after a WeChat login or change the account's phone
 * number, depending on the "tag" extra. Both modes request an SMS code through Util.sendCode and
 * check the form on confirm. Changing posts mobile and captcha, then returns the new number to the
 * caller as the activity result. Binding posts mobile, code, password, openid and account type,
 * parses the reply into mData and hands it to Util.jumpSubmit. Only the binding mode creates the
 * view model, whose login observer later saves mData through Util.saveLoginData, so mData must be
 * set before that observer reports success.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.CountdownView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.model.LoginFragmentViewModel;
import com.dorsarel.xlzxyjb.login.bean.LoginData;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMError;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends MyAppCompatActivity {

    private EditText phone_et;
    /**
     * The last confirmed form input is kept in these fields because changePhone and
     * wechatBindPhone read it from here instead of taking parameters.
     */
    private String code;
    private int type;
    private String phone;
    private String password;
    /**
     * Stays null when tag is 1, because initModel is skipped in that mode.
     */
    private LoginFragmentViewModel mFragmentViewModel;
    /**
     * Assigned in the bindAccount success callback and read later by the login observer in
     * initModel.
     */
    LoginData mData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        int tag = getIntent().getIntExtra("tag", 0);//0 微信绑定进入 1 更换手机号
        type = getIntent().getIntExtra("type", 1);//1 客户 2 咨询师
        LinearLayout bottom_layout = findViewById(R.id.bottom_layout);
        // Tag 1 hides the bottom layout and never builds the view model. Only the tag 0 path
        // reaches wechatBindPhone, which is the one place that uses the view model.
        if (tag == 1) {
            ((TextView) findViewById(R.id.action_title)).setText("更换手机号");
            bottom_layout.setVisibility(View.GONE);
        } else {
            initModel();
        }

        phone_et = findViewById(R.id.phone_et);
        EditText code_et = findViewById(R.id.code_et);
        EditText password_et = findViewById(R.id.password_et);
        CountdownView get_code_view = findViewById(R.id.get_code_view);
        get_code_view.setOnClickListener(v -> {
            String phone = phone_et.getText().toString();
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
            // The scene string sent with the code request follows the mode: "bind" for tag 0,
            // "changemobile" for anything else.
            if (tag == 0) {
                Util.sendCode(this, phone, "bind", get_code_view);
            } else {
                Util.sendCode(this, phone, "changemobile", get_code_view);
            }
        });
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            // The phone is trimmed here before validation. The code and password are taken as
            // typed.
            phone = phone_et.getText().toString().trim();
            code = code_et.getText().toString();
            password = password_et.getText().toString();
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            // A password is required only when binding; in change mode the password field is read
            // but never sent.
            if (tag == 0) {
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请设置密码");
                    return;
                }
                wechatBindPhone();
            } else {
                changePhone();
            }
        });
    }

    private void changePhone() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("captcha", code);
        // The dialog shown above is hidden in both the success and error callbacks, so it never
        // stays up after the request ends.
        OkGoUtil.postReqMap("https://api.service.example/api/user/changemobile", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String msgBack) {
                hideDialog();
                // On success the masked number is stored under "gzw_phone", an event is posted,
                // and the plain number goes back to the caller in the launching intent with
                // RESULT_OK before the screen closes.
                SharedPreferencesUtil.putString("gzw_phone", BaseUtil.hideMobilePhone(phone));
                EventBusUtil.post(new EventMsg<>(5, 2));
                Intent intent = getIntent();
                intent.putExtra("phone", phone);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void wechatBindPhone() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        // The account type comes from the "type" extra (default 1) and is sent as a decimal
        // string, for example 2 becomes "2".
        map.put("type", type + "");
        map.put("mobile", phone);
        map.put("code", code);
        map.put("password", password);
        map.put("openid", getIntent().getStringExtra("openid"));
        OkGoUtil.postReqMap("https://api.service.example/api/user/bindAccount", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String msgBack) {
                hideDialog();
                // mData is filled before jumpSubmit runs, so the observer in initModel has the
                // parsed login data when it gets a success.
                mData = JsonUtil.getInstance().toObject(msgBack, LoginData.class);
                Util.jumpSubmit(BindPhoneActivity.this,mData,mFragmentViewModel,false);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void initModel() {
        mFragmentViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication())).get(LoginFragmentViewModel.class);
        // The observer is tied to this activity's lifecycle. Success saves mData with the flag
        // false. The authentication-failed error shows a string resource; any other error shows
        // the server's message.
        mFragmentViewModel.getLoginObservable().observe(this, response -> {
            parseResource(response, new OnResourceParseCallback<EaseUser>(true) {
                @Override
                public void onSuccess(@Nullable EaseUser data) {
                    Log.e("login", "login success");
                    Util.saveLoginData(mData, BindPhoneActivity.this, false);
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    if (code == EMError.USER_AUTHENTICATION_FAILED) {
                        ToastUtils.show(R.string.demo_error_user_authentication_failed);
                    } else {
                        ToastUtils.show(message);
                    }
                }

                @Override
                public void onLoading(@Nullable EaseUser data) {
                    super.onLoading(data);
                    showDialog();
                }

                @Override
                public void hideLoading() {
                    super.hideLoading();
                    hideDialog();
                }
            });
        });
    }
}
