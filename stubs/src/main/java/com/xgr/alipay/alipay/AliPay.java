// Stand-in for EasyPay's Alipay way (com.xgr.alipay.alipay.AliPay). No Alipay app or cashier is
// reachable, so the user leaves without paying: every payment is cancelled, on the main thread.
package com.xgr.alipay.alipay;

import android.app.Activity;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class AliPay implements IPayStrategy<AlipayInfoImpli> {

    @Override
    public void pay(Activity activity, AlipayInfoImpli payInfo, IPayCallback payCallback) {
        activity.runOnUiThread(payCallback::cancel);
    }
}
