// Stand-in for EasyPay's com.xgr.wechatpay.wxpay.WXPayInfoImpli: the fields of a WeChat Pay order.
package com.xgr.wechatpay.wxpay;

import com.xgr.easypay.base.IPayInfo;

/**
 * This stub has only setters and nothing reads its fields, while EasyPay's class has getters that
 * its WeChat Pay way reads.
 */
public class WXPayInfoImpli implements IPayInfo {

    private String appid;
    private String timestamp;
    private String sign;
    private String prepayId;
    private String partnerid;
    private String nonceStr;
    private String packageValue;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }
}
