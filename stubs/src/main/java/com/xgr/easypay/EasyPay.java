// Stand-in for EasyPay (com.xgr.easypay), which no registry here serves. Billing is not rebuilt:
// each payment way answers unpaid (see WXPay, AliPay). Only a test may make it answer paid, by
// setting testPayWay; no app code sets it.
package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class EasyPay {

    /** Set by tests only: when not null it answers every payment instead of the chosen way. */
    public static IPayStrategy<IPayInfo> testPayWay;

    public static <T extends IPayInfo> void pay(IPayStrategy<T> payWay, Activity activity, T payInfo, IPayCallback callback) {
        if (testPayWay != null) {
            testPayWay.pay(activity, payInfo, callback);
        } else {
            payWay.pay(activity, payInfo, callback);
        }
    }
}
