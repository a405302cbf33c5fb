/*
 * Signs a user in as a client or a consultant, by phone and SMS code, by account and password, or
 * through WeChat. Each sign-in path is blocked until the agreement checkbox is ticked. The form
 * paths validate input, post to the matching endpoint and parse the reply into mData, while WeChat
 * gets its LoginData from Util.loginWx. Every path then calls Util.jumpSubmit with the view model
 * from initModel. When that view model's login observable reports success, the observer saves
 * mData through Util.saveLoginData, so mData must already be assigned.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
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

public class LoginActivity extends MyAppCompatActivity {

    /**
     * Set to the current activity at the start of initView; it is never cleared in this class.
     */
    public static LoginActivity mInstance;

    private String phone;
    private String code;
    private String password;
    LoginData mData;
    private boolean isPasswordLogin;//是否为账号密码登录 false 验证码登录
    private LoginFragmentViewModel mFragmentViewModel;
    /**
     * Mirrors the agreement checkbox. It starts false, which blocks both confirm and WeChat login
     * until the user ticks the box.
     */
    private boolean isCheck;
    /**
     * Starts false, so requests send type 1 unless rb2 has been selected.
     */
    private boolean isConsultant;//false 客户 true 咨询师

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mInstance = this;
        // The view model is created before any click handler can reach jumpSubmit, which receives
        // it.
        initModel();

        TextView agreement_tv = findViewById(R.id.agreement_tv);

        CheckBox agreement_check = findViewById(R.id.agreement_check);
        Util.setAgreementTv(this, agreement_tv, 2);
        Util.setAgreementTv(this, findViewById(R.id.register_tv), 3);
        agreement_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheck = isChecked;
        });
        RadioGroup rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            // A checked id other than rb1 or rb2 leaves isConsultant unchanged.
            switch (checkedId) {
                case R.id.rb1:
                    isConsultant = false;
                    break;
                case R.id.rb2:
                    isConsultant = true;
                    break;
            }
        });
        EditText phone_et = findViewById(R.id.phone_et);
        EditText password_phone_et = findViewById(R.id.password_phone_et);
        EditText code_et = findViewById(R.id.code_et);
        EditText password_et = findViewById(R.id.password_et);
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            // Only the fields of the current mode are read. The other mode's fields keep older
            // values, but login() picks its keys using the same flag, so those values are not
            // sent.
            if (isPasswordLogin) {
                phone = password_phone_et.getText().toString().trim();
                password = password_et.getText().toString();
            } else {
                phone = phone_et.getText().toString().trim();
                code = code_et.getText().toString();
            }
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
            if (isPasswordLogin) {
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
            }
            // The agreement is checked after input validation, so an input error is reported
            // before the agreement prompt.
            if (!isCheck) {
                ToastUtils.show("请阅读并同意《用户协议》及《隐私政策》");
                return;
            }
            login();
        });
        CountdownView get_code_view = findViewById(R.id.get_code_view);
        get_code_view.setOnClickListener(v -> {
            String phone = phone_et.getText().toString();
            if (BaseUtil.isErrorPhone(phone)) {
                return;
            }
            // Code login requests its SMS code with the "bind" scene.
            Util.sendCode(this, phone, "bind", get_code_view);
        });
        findViewById(R.id.forget_tv).setOnClickListener(v -> {
            startActivity(ForgetActivity.class);
        });
        findViewById(R.id.wechat_layout).setOnClickListener(v -> {
            if (!isCheck) {
                ToastUtils.show("请阅读并同意《用户协议》及《隐私政策》");
                return;
            }
            // The returned data is stored in mData before jumpSubmit, so the observer can save it
            // when the login succeeds.
            Util.loginWx(false,this,isConsultant,data -> {
                mData = data;
                Util.jumpSubmit(this, mData, mFragmentViewModel,true);
            });
        });

        TextView password_login_tv = findViewById(R.id.password_login_tv);
        LinearLayout code_layout = findViewById(R.id.code_layout);
        LinearLayout password_layout = findViewById(R.id.password_layout);

        // The label names the mode the next tap switches to, and the flag flips after the views
        // change. For example, starting from false, a tap shows the password layout, sets the
        // label to "手机登录" and sets the flag to true.
        password_login_tv.setOnClickListener(v -> {
            if (isPasswordLogin) {
                code_layout.setVisibility(View.VISIBLE);
                password_layout.setVisibility(View.GONE);
                password_login_tv.setText("账号密码登录");
                BaseUtil.setCompoundDrawables(this, password_login_tv, R.mipmap.password_login_icon, 3);
            } else {
                code_layout.setVisibility(View.GONE);
                password_layout.setVisibility(View.VISIBLE);
                password_login_tv.setText("手机登录");
                BaseUtil.setCompoundDrawables(this, password_login_tv, R.mipmap.code_login_icon, 3);
            }
            isPasswordLogin = !isPasswordLogin;
        });
    }

    private void login() {
        showDialog();
        // A consultant is sent as type "2" and a client as "1", the same values BindPhoneActivity
        // reads from its "type" extra.
        int type = isConsultant ? 2 : 1;
        Map<String, String> map = new HashMap<>();
        String url;
        // Password mode posts account and password to the login endpoint; code mode posts mobile
        // and code to mobileLogin. Both modes add type.
        if (isPasswordLogin) {
            map.put("account", phone);
            map.put("password", password);
            url = "https://api.service.example/api/user/login";
        } else {
            map.put("mobile", phone);
            map.put("code", code);
            url = "https://api.service.example/api/user/mobileLogin";
        }
        map.put("type", type + "");
        OkGoUtil.postReqMap(url, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String msgBack) {
                hideDialog();
                mData = JsonUtil.getInstance().toObject(msgBack, LoginData.class);
                Util.jumpSubmit(LoginActivity.this,mData,mFragmentViewModel,true);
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
        // Success saves mData with the flag true. The authentication-failed code shows a string
        // resource and any other error shows the server message. Loading states show and hide the
        // shared progress dialog.
        mFragmentViewModel.getLoginObservable().observe(this, response -> {
            parseResource(response, new OnResourceParseCallback<EaseUser>(true) {
                @Override
                public void onSuccess(@Nullable EaseUser data) {
                    Log.e("HXlogin", "登录成功");
                    Util.saveLoginData(mData, LoginActivity.this, true);
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    Log.e("HXlogin", "登录失败 :" + message);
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
