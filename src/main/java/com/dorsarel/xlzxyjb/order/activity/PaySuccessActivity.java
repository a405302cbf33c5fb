/*
 * Shows a result screen in one of two modes, chosen by whether the launching intent carries an
 * "id" extra. Without it, the screen reads a cached payment record from shared preferences and
 * offers a voice call or a tip. With it, the screen shows a workshop join-application result,
 * refused or accepted according to the "tag" extra, and fetches the detail text from the server.
 * initData relies on id and tag set in initView. The right button picks its target from the same
 * mode fields, and onDestroy clears the cached record.
 */
package com.dorsarel.xlzxyjb.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.PaymentDetail;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.bean.EndVoice;
import com.dorsarel.xlzxyjb.order.bean.JoinApplyInfo;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.activity.JoinWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.MyWorkShopActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功
 */

public class PaySuccessActivity extends MyAppCompatActivity {


    /**
     * Cached payment record, filled only when no "id" extra is given; in application mode it stays
     * null.
     */
    private PaymentDetail bean;

    private String id;

    /**
     * Result flag from the "tag" extra: 1 means the application was refused, any other value
     * (default 0) means accepted.
     */
    private int tag;

    private TextView detail_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveEvent(EventMsg eventMsg) {
        super.onReceiveEvent(eventMsg);
        // The stored location is read on every event, so codes 8 (start voice) and 9 (end voice)
        // act only while that location equals 1; other codes do nothing here.
        int location = SharedPreferencesUtil.getInt("voice_location");
        switch (eventMsg.getCode()) {
            case 8:
                if (location == 1) {
                    LogUtils.i("语音调用", "开始语音调用位置" + location);
                    Util.startVoice(this);
                }
                break;
            case 9:
                if (location == 1) {
                    LogUtils.i("语音调用", "结束语音调用位置" + location);
                    Util.endVoice(this, (EndVoice) eventMsg.getData());
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView call_iv = findViewById(R.id.call_iv);
        TextView tv_ok = findViewById(R.id.right_tv);
        TextView state_tv = findViewById(R.id.state_tv);
        detail_tv = findViewById(R.id.detail_tv);
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            String string = SharedPreferencesUtil.getString("wechat_user_info");
            // Payment mode: mode 1 shows the call icon and hides the right button, and any other
            // mode shows the tip text instead.
            bean = JsonUtil.JsonToObj(string, PaymentDetail.class);
            if (bean.mode == 1) {
                call_iv.setVisibility(View.VISIBLE);
                tv_ok.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tips_tv).setVisibility(View.VISIBLE);
            }
        } else {
            TextView action_title = findViewById(R.id.action_title);
            action_title.setText("申请结果");
            // Application mode: tag 1 switches the icon, status text and colour to the refused
            // look and relabels the button to apply again; otherwise the button leads to the
            // workshop.
            tag = getIntent().getIntExtra("tag", 0);
            if (tag == 1) {
                ImageView top_iv = findViewById(R.id.top_iv);
                top_iv.setImageResource(R.mipmap.refuse_icon);
                state_tv.setText("被拒绝！");
                state_tv.setTextColor(getResources().getColor(R.color.yellow_FF6633));
                tv_ok.setText("继续申请");
            } else {
                state_tv.setText("申请成功");
                tv_ok.setText("前往工作室");
            }
        }
        //返回首页
        findViewById(R.id.back_home_tv).setOnClickListener(view -> startActivity(MainActivity.class));

        //点击发起语音咨询
        call_iv.setOnClickListener(view -> Util.isVoice(this, bean.id, bean.advisers_id, bean.username, bean.nickname, bean.avatar, 1));


        // The target follows the same split as above: payment mode opens the order detail for
        // bean.id, refused goes to the join screen, and accepted goes to the user's workshop.
        tv_ok.setOnClickListener(v -> {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(id)) {
                intent.setClass(this, OrderDetailActivity.class);
                intent.putExtra("id", bean.id);
            } else {
                if (tag == 1) {
                    intent.setClass(this, JoinWorkShopActivity.class);
                } else {
                    intent.setClass(this, MyWorkShopActivity.class);
                }
            }
            startActivity(intent);
            // Finishing here keeps Back from returning to this result screen.
            finish();
        });
    }

    @Override
    protected void initData() {
        // Only application mode needs a request, because payment mode already has everything from
        // the cache.
        if (!TextUtils.isEmpty(id)) {
            setData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached payment info is cleared when the screen goes away, so a later payment-success
        // screen cannot read this order's data; a rotation's new screen still reads it.
        if (!isChangingConfigurations()) {
            SharedPreferencesUtil.putString("wechat_user_info", "");
        }
    }

    /**
     * Posts apply_id to the server with a progress dialog that is hidden on both success and
     * error. On success, the reason or workshop name from the reply fills detail_tv, depending on
     * tag.
     */
    private void setData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("apply_id", id);
        OkGoUtil.postReqMap("https://app.example/api/studio/joinApplyInfo", this, params, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                JoinApplyInfo itemBean = JsonUtil.getInstance().toObject(data, JoinApplyInfo.class);
                if (tag == 1) {

                    detail_tv.setText("因为" + itemBean.reason + "被拒绝！");

                } else {
                    detail_tv.setText("恭喜您，您已成为" + itemBean.work_name + "工作室一员！");
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
