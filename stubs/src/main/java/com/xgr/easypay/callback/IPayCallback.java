// Stand-in for EasyPay's com.xgr.easypay.callback.IPayCallback.
package com.xgr.easypay.callback;

public interface IPayCallback {

    void success();

    void failed(int code, String message);

    void cancel();
}
