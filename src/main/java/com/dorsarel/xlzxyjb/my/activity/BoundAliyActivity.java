/*
 * Binds a withdrawal account. initData loads the current binding and fills the name, phone,
 * account and account type fields. The confirm button sends the account, verification code and
 * account type back to the server. The phone that the code button sends to comes from that load,
 * so until the load succeeds it is still null.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.CountdownView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.bean.BindAccount;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BoundAliyActivity extends MyAppCompatActivity {
    private TextView name_tv, phone_tv;
    private EditText code_et, account_et, account_name_et;
    /**
     * Set only by a successful setData; phone is the number the verification code goes to.
     */
    private String name, phone;
    /**
     * Read from the inputs when confirm is tapped, then sent by bindAccount.
     */
    private String code, account, account_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bound_aliy;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        name_tv = findViewById(R.id.name_tv);
        phone_tv = findViewById(R.id.phone_tv);
        code_et = findViewById(R.id.code_et);
        account_et = findViewById(R.id.account_et);
        account_name_et = findViewById(R.id.account_name_et);

        CountdownView codeView = findViewById(R.id.get_code_view);
        // Requests a code for the "walletbind" purpose for the phone from the last load, passing
        // the countdown view along.
        codeView.setOnClickListener(view -> Util.sendCode(this, phone, "walletbind", codeView));
        // Checks the code, then the account, then the account name, and stops with a toast at the
        // first empty one; bindAccount runs only when all three are filled.
        findViewById(R.id.confirm_tv).setOnClickListener(view -> {
            code = code_et.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            account = account_et.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show("请输入账号");
                return;
            }
            account_name = account_name_et.getText().toString();
            if (TextUtils.isEmpty(account_name)) {
                ToastUtils.show("请输入银行名称");
                return;
            }
            bindAccount();
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * On success the screen closes. On error it stays open with the inputs kept, so confirm can be
     * tapped again.
     */
    private void bindAccount() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("withdraw_account", account);
        map.put("code", code);
        // The account name input goes out as withdraw_account_type, the same field setData fills
        // that input from.
        map.put("withdraw_account_type", account_name);
        OkGoUtil.postReqMap("https://api.example/api/advisers/walletBind", this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                finish();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void setData() {
        showDialog();
        // Loads the existing binding with no parameters, so an account already bound shows
        // prefilled.
        OkGoUtil.postReq("https://api.example/api/advisers/walletBindView", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                BindAccount bindAccount = JsonUtil.getInstance().toObject(response, BindAccount.class);
                name = bindAccount.realname;
                phone = bindAccount.mobile;
                name_tv.setText(name);
                phone_tv.setText(phone);
                account_et.setText(bindAccount.withdraw_account);
                // Puts the cursor after the prefilled account, e.g. a 12-character account leaves
                // it at 12; with no account bound it stays at 0.
                account_et.setSelection(account_et.getText().length());
                // A null value from the reply is passed to setText unchanged.
                account_name_et.setText(bindAccount.withdraw_account_type);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
