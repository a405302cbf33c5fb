/*
 * Settings screen that shows the phone number from the "mobile" extra and the cache size, toggles
 * IM message notifications, and opens the account-binding and password screens. It also clears the
 * cache and, after a confirmation dialog, logs out or cancels the account through logout(int). The
 * notification switch writes both the DemoModel setting and the "msg_info" preference. initView
 * attaches the switch listener, which uses model. initData assigns model before it sets the switch
 * state from the model.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.DataCleanManagerUtils;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.SwitchButton;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoModel;
import com.dorsarel.xlzxyjb.login.activity.ForgetActivity;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMCallBack;

public class SetActivity extends MyAppCompatActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    /**
     * Static reference to the most recently created instance, assigned in initView.
     */
    public static SetActivity mInstance;
    private TextView clear_tv;
    private SwitchButton message_sb;
    private DemoModel model;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mInstance = this;
        TextView phone_tv = findViewById(R.id.phone_tv);
        String phone = getIntent().getStringExtra("mobile");
        phone_tv.setText(phone);

        message_sb = findViewById(R.id.message_sb);
        clear_tv = findViewById(R.id.clear_tv);
        // The displayed text also acts as state: the clear handler compares it with "0 K" to
        // decide whether to clear.
        clear_tv.setText(DataCleanManagerUtils.getInstance().getCacheSize(this));
        clear_tv.setOnClickListener(this);
        findViewById(R.id.modify_layout).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.logout_tv).setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);
        // Each toggle is written to both the IM model and the msg_info preference, so the two stay
        // in step.
        message_sb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            model.setSettingMsgNotification(isChecked);
            SharedPreferencesUtil.putBoolean("msg_info", isChecked);
        });
    }

    @Override
    protected void initData() {
        model = DemoHelper.getInstance().getModel();
        // model is assigned on the line above because the listener attached in initView calls it.
        message_sb.setChecked(model.getSettingMsgNotification());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_layout:
                // Both binding rows open BindAccountActivity: the Alipay row adds tag 1 and the
                // WeChat row passes no tag.
                Intent aIntent = new Intent(SetActivity.this, BindAccountActivity.class);
                aIntent.putExtra("tag", 1);
                startActivity(aIntent);
                break;
            case R.id.wechat_layout:
                startActivity(BindAccountActivity.class);
                break;
            case R.id.modify_layout:
                // ForgetActivity is opened with tag 1 for the password-change row.
                Intent mIntent = new Intent(SetActivity.this, ForgetActivity.class);
                mIntent.putExtra("tag", 1);
                startActivity(mIntent);
                break;
            case R.id.clear_tv:
                // Clearing is skipped only when the label already reads "0 K"; after a clear the
                // label is set to that text, so a second tap does nothing.
                if (clear_tv.getText().toString().equals("0 K")) {
                    return;
                } else {
                    DataCleanManagerUtils.getInstance().clearAllCache(this);
                    clear_tv.setText("0 K");
                    ToastUtils.show("清理成功");
                }
                break;
            case R.id.confirm_tv:
                // confirm_tv logs out with type 0, while logout_tv cancels the account with type
                // 1.
                new ConfirmDialog.Builder(mContext).setViewShow("您确认退出当前账号吗？", "退出").setListener(() -> logout(0)).show();
                break;
            case R.id.logout_tv:
                new ConfirmDialog.Builder(mContext).setViewShow("您确认注销当前账号吗？", "注销").setListener(() -> logout(1)).show();
                break;
        }
    }

    /**
     * type 1 cancels the account and anything else logs out. The server call comes first, then the
     * IM logout, and local data is wiped only after both succeed.
     */
    private void logout(int type) {
        showDialog();
        String url;
        String finalText;
        // Only type 1 selects the logoff endpoint and its message; any other value takes the
        // logout branch.
        if (type == 1) {
            finalText = "注销成功";
            url = "https://app.example/api/user/logoff";
        } else {
            finalText = "退出成功";
            url = "https://app.example/api/user/logout";
        }
        OkGoUtil.postReq(url, this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String msg) {
                // Both IM callbacks post back with runOnUiThread before they touch the dialog or
                // the screen.
                DemoHelper.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> {
                            hideDialog();
                            ToastUtils.show(finalText);
                            // Preferences are wiped only after the server call and the IM logout
                            // have both succeeded. The event with arguments 2 and 1 is posted
                            // before finish.
                            SharedPreferencesUtil.deleteShared();
                            EventBusUtil.post(new EventMsg(2, 1));
                            finish();
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        runOnUiThread(() -> {
                            hideDialog();
                            // An IM failure is only logged: no toast is shown, and the screen
                            // stays open with local data kept.
                            LogUtils.i("环信", "退出登录失败 code: " + code + " message :" + error);
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }

            @Override
            public void error() {
                // A failed server call returns before the IM logout, so the IM session and local
                // data are left as they were.
                hideDialog();
            }
        });
    }
}
