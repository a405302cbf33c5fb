// Stand-in for EasyPay's WeChat Pay way (com.xgr.wechatpay.wxpay.WXPay). No WeChat app or payment
// service is reachable, so every payment fails, on the main thread, and nothing is paid.
package com.xgr.wechatpay.wxpay;

import android.app.Activity;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class WXPay implements IPayStrategy<WXPayInfoImpli> {

    private static final WXPay INSTANCE = new WXPay();

    public static WXPay getInstance() {
        return INSTANCE;
    }

    @Override
    public void pay(Activity activity, WXPayInfoImpli payInfo, IPayCallback payCallback) {
        activity.runOnUiThread(() -> payCallback.failed(-1, "未安装微信"));
    }
}
