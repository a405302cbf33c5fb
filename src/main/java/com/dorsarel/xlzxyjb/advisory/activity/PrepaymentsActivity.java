/*
 * Shows the fee details of one consultation, chosen by the "id" intent extra, and pays for it by
 * WeChat or Alipay. initData calls setData, which posts the id to the payment-detail endpoint,
 * keeps the parsed PaymentDetail in bean and fills the views. The confirm button calls pay, which
 * posts the id with the chosen channel and hands the reply to wxpay or alipay. Both channels end
 * in the same three callbacks, where success opens PaySuccessActivity and closes this screen. The
 * type field is shared between the two row click handlers and pay, so the channel sent is
 * whichever row was tapped last.
 */
package com.dorsarel.xlzxyjb.advisory.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.PaymentDetail;
import com.dorsarel.xlzxyjb.advisory.bean.WechatPay;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.order.activity.PaySuccessActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.alipay.alipay.AlipayInfoImpli;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：预付款
 */
public class PrepaymentsActivity extends MyAppCompatActivity {
    /**
     * Starts at 2, so confirming without tapping a row pays by Alipay; pay() reads it both to
     * build the request and to choose how the reply is parsed.
     */
    private int type = 2;//1——微信，2——支付宝
    private ImageView head_iv;
    private TextView name_tv,profession_tv,state_tv,type_tv,money_tv,duration_tv,
            result_tv;
    /**
     * Consultation id from the launching intent; it is sent in both requests and copied onto bean
     * after parsing.
     */
    private String id;
    private int mode;
    /**
     * Set in setData; pay() serializes it into shared preferences under "wechat_user_info" before
     * opening a payment SDK.
     */
    private PaymentDetail bean;
    public static PrepaymentsActivity mInstance;
    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        // The two check icons are locals because only the click handlers below use them; each
        // handler marks its own icon selected and the other unselected, so one icon shows as
        // chosen.
        ImageView alipay_select_iv = findViewById(R.id.alipay_select_iv);
        ImageView wechat_select_iv = findViewById(R.id.wechat_select_iv);
        head_iv = findViewById(R.id.head_iv);
        name_tv = findViewById(R.id.name_tv);
        profession_tv = findViewById(R.id.profession_tv);
        state_tv = findViewById(R.id.state_tv);
        type_tv = findViewById(R.id.type_tv);
        money_tv = findViewById(R.id.money_tv);
        duration_tv = findViewById(R.id.duration_tv);
        result_tv = findViewById(R.id.result_tv);
        findViewById(R.id.alipay_layout).setOnClickListener(v -> {
            alipay_select_iv.setImageResource(R.mipmap.radio_sel);
            wechat_select_iv.setImageResource(R.mipmap.radio_nor);
            type = 2;
        });
        findViewById(R.id.wechat_layout).setOnClickListener(v -> {
            wechat_select_iv.setImageResource(R.mipmap.radio_sel);
            alipay_select_iv.setImageResource(R.mipmap.radio_nor);
            type = 1;
        });
        // Payment starts only from this button and uses whatever type the rows last set.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> pay());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepayments;
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * Shows the progress dialog and posts the id; on a reply it parses the body into bean and
     * copies its fields into the views. Success and error both hide the dialog, and on error the
     * views keep their layout text.
     */
    private void setData(){
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGoUtil.postReqMap("https://app.example/api/consulting/payment_detail", this, map,
                false, new OkGoUtil.GetResults() {
                    @Override
                    public void success(String success) {
                        hideDialog();
                        bean = JsonUtil.getInstance().toObject(success, PaymentDetail.class);
                        // The id comes from the intent, not the reply, so the copy that pay()
                        // stores carries the id that was requested.
                        bean.id = id;
                        GlideUtil.loadHead(PrepaymentsActivity.this, head_iv, bean.avatar);
                        name_tv.setText(bean.nickname);
                        profession_tv.setText(bean.level);
                        state_tv.setText(bean.status);
                        mode = bean.mode;
                        // mode is stored in a field but read only here: value 2 replaces the type
                        // label with the face-to-face text, and any other value leaves the
                        // layout's text.
                        if (mode==2){
                            type_tv.setText("面对面服务");
                        }
                        // The amount is shown as it arrives after the currency sign; an amount of
                        // 50 reads ￥50 here and as the still-to-pay figure below, so no deduction
                        // is applied. A duration of 30 shows as 30 minutes.
                        money_tv.setText("￥" + bean.amount);
                        result_tv.setText("还需支付￥" + bean.amount);
                        duration_tv.setText(bean.duration+"分钟");
                    }

                    @Override
                    public void error() {
                        hideDialog();
                    }
                });
    }

    /**
     * 支付
     */
    private void pay(){
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The channel code goes as a string, so type 1 is sent as "1".
        map.put("type", type+"");
        OkGoUtil.postReqMap("https://app.example/api/consulting/pay", this, map,
                false, new OkGoUtil.GetResults() {
                    @Override
                    public void success(String success) {
                        hideDialog();
                        // Stored before the payment SDK opens, so the serialized detail is already
                        // in preferences however the payment ends.
                        SharedPreferencesUtil.putString("wechat_user_info",JsonUtil.ObjToJson(bean));
                        // Any type other than 1 takes the Alipay path. For WeChat the body is
                        // parsed as JSON into WechatPay; for Alipay the raw body is passed on.
                        if (type==1){
                            WechatPay bean = JsonUtil.JsonToObj(success, WechatPay.class);
                            wxpay(bean);
                        }else {
                            alipay(success);
                        }
                    }

                    @Override
                    public void error() {
                        hideDialog();
                    }
                });
    }

    /**
     * 微信支付
     */
    private void wxpay(WechatPay bean){
        // Copies each field of the server's prepay reply into the WeChat request one to one; none
        // is computed on the client, so the signature has to match these values already.
        WXPay mWXPay = WXPay.getInstance();

        WXPayInfoImpli info = new WXPayInfoImpli();
        info.setAppid(bean.appid);
        info.setTimestamp(bean.timestamp);
        info.setSign(bean.sign);
        info.setPrepayId(bean.prepayid);
        info.setPartnerid(bean.partnerid);
        info.setNonceStr(bean.noncestr);

        // The package value is a fixed constant and is not taken from the reply.
        info.setPackageValue("Sign=WXPay");

        // Failure and cancel only show a toast and keep this screen open, so the user can pick a
        // channel and confirm again.
        EasyPay.pay(mWXPay, this, info, new IPayCallback() {
            @Override
            public void success() {
                paySuccess();
            }

            @Override
            public void failed(int i, String s) {
                ToastUtils.show("支付失败");
            }

            @Override
            public void cancel() {
                ToastUtils.show("支付取消");
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void alipay(String success){
        final AliPay mAliPay = new  AliPay();
        AlipayInfoImpli info = new AlipayInfoImpli();
        // The whole response body is used as the order string, so the server has to return the
        // signed order text itself rather than JSON that wraps it.
        info.setOrderInfo(success);
        EasyPay.pay(mAliPay, this, info, new IPayCallback() {
            @Override
            public void success() {
                paySuccess();
            }

            @Override
            public void failed(int i, String s) {
                // Unlike the WeChat path, this failure toast includes the SDK's error code and
                // message.
                ToastUtils.show("支付失败,失败code: "+i+" 原因："+s);
            }

            @Override
            public void cancel() {
                ToastUtils.show("支付取消");
            }
        });
    }

    /**
     * Shared by both channels: it opens the success screen and finishes this one, so going back
     * does not return to an order that is already paid.
     */
    private void paySuccess(){
        startActivity(PaySuccessActivity.class);
        finish();
    }

}
