/*
 * Registers a new account with a phone number, SMS code and password, or through WeChat, as either
 * an ordinary user or a consultant chosen in a radio group. initView wires the listeners, and they
 * share state through fields: the agreement checkbox sets isCheck, the radio group sets
 * isConsultant, and the confirm button copies the form into phone, code and password before
 * setData posts them. The WeChat path keeps its LoginData in mData. The login observer set up in
 * initModel reads that same field when a login result succeeds.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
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

public class RegisterActivity extends MyAppCompatActivity {

    private EditText phone_et;
    private CountdownView get_code_view;
    /**
     * Mirrors the agreement checkbox. The confirm button and the WeChat button both refuse to go
     * on while it is false.
     */
    private boolean isCheck;
    /**
     * False by default, so with no radio choice the form registers an ordinary user (type 1); only
     * rb2 switches to consultant.
     */
    private boolean isConsultant;
    private String phone;
    private String code;
    private String password;
    /**
     * Set only by the WeChat callback and read by the login observer in initModel, so it stays
     * null on the phone-number path.
     */
    LoginData mData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs first so that mFragmentViewModel exists before the WeChat listener below can pass
        // it on.
        initModel();

        TextView agreements = findViewById(R.id.agreement_tv);
        Util.setAgreementTv(this,agreements,2);

        phone_et = findViewById(R.id.phone_et);
        EditText code_et = findViewById(R.id.code_et);
        EditText password_et = findViewById(R.id.password_et);

        CheckBox agreement_check = findViewById(R.id.agreement_check);
        agreement_check.setOnCheckedChangeListener((b, checked) -> isCheck = checked);

        RadioGroup rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb1:
                    isConsultant = false;
                    break;
                case R.id.rb2:
                    isConsultant = true;
                    break;
            }
        });

        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            phone = phone_et.getText().toString().trim();
            code = code_et.getText().toString();
            password = password_et.getText().toString();
            // Checks run in the order phone, code, password, agreement, and the first failure ends
            // the click, so at most one message shows at a time.
            if (BaseUtil.isErrorPhone(phone)) return;
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请设置密码");
                return;
            }
            if (!isCheck) {
                ToastUtils.show("请阅读并同意《用户协议》及《隐私政策》");
                return;
            }
            setData();
        });

        get_code_view = findViewById(R.id.get_code_view);
        get_code_view.setOnClickListener(v -> {
            // Reads the raw, untrimmed text, unlike the confirm button, so surrounding spaces
            // count toward the 11-character check.
            String phone = phone_et.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
                return;
            }
            if (phone.length() != 11) {
                ToastUtils.show("请输入正确手机号");
                return;
            }
            Util.sendCode(this, phone, "register", get_code_view);
        });

        findViewById(R.id.wechat_layout).setOnClickListener(v -> {
            if (!isCheck) {
                ToastUtils.show("请阅读并同意《用户协议》及《隐私政策》");
                return;
            }
            // The callback receives the WeChat LoginData, which is stored in mData before
            // Util.jumpSubmit is handed the view model.
            Util.loginWx(true,this,isConsultant,data -> {
                mData = data;
                Util.jumpSubmit(this,mData, mFragmentViewModel,false);
            });
        });
    }
    /**
     * Created in initModel with the application-level factory; its login observable drives the
     * loading dialog and the saving of mData.
     */
    private LoginFragmentViewModel mFragmentViewModel;
    private void initModel(){
        ViewModelProvider provider = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication()));
        mFragmentViewModel = provider.get(LoginFragmentViewModel.class);
        // Bound to this activity as lifecycle owner; parseResource routes each emitted resource to
        // the matching callback below.
        mFragmentViewModel.getLoginObservable().observe(this,response -> {
            parseResource(response, new OnResourceParseCallback<EaseUser>(true) {
                @Override
                public void onSuccess(EaseUser data) {
                    Log.e("HXlogin","登录成功");
                    // Saves the LoginData kept by the WeChat path; the EaseUser passed in is not
                    // used.
                    Util.saveLoginData(mData,RegisterActivity.this,false);
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    Log.e("HXlogin","登录失败 :" + message);
                    // See the EMError class, which contains the detailed error code.
                    if (code == EMError.USER_AUTHENTICATION_FAILED) {
                        ToastUtils.show(R.string.demo_error_user_authentication_failed);
                    } else {
                        ToastUtils.show(message);
                    }
                }

                @Override
                public void onLoading(EaseUser data) {
                    super.onLoading(data);
                    // The loading state opens the activity dialog and hideLoading closes it, so
                    // the dialog follows the view model rather than the click.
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

    private void setData() {
        showDialog();
        // Maps the role to the API type, 1 for an ordinary user and 2 for a consultant; with rb2
        // checked the map holds type="2".
        int type = isConsultant ? 2 : 1;
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("mobile", phone);
        map.put("password", password);
        map.put("type", type + "");
        OkGoUtil.postReqMap("https://service.example/api/user/register", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                LoginData data = JsonUtil.getInstance().toObject(response, LoginData.class);
                // A consultant keeps the returned token in shared preferences and moves on to
                // ApplyConsultantActivity, while an ordinary user sees RegisterSuccessActivity.
                // This screen closes in both cases.
                if (isConsultant) {
                    SharedPreferencesUtil.putString("token",data.token);
                    startActivity(ApplyConsultantActivity.class);
                } else {
                    startActivity(RegisterSuccessActivity.class);
                }
                finish();
            }

            @Override
            public void error() {
                // On failure only the dialog closes; the form keeps its input so the user can
                // retry.
                hideDialog();
            }
        });
    }
}
