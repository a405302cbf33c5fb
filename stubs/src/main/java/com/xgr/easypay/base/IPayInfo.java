// Stand-in for EasyPay's com.xgr.easypay.base.IPayInfo: the order data one payment way needs.
package com.xgr.easypay.base;

public interface IPayInfo {
}
