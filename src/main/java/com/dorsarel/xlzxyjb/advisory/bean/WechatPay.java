/*
 * Six string fields named for an app payment request: appid, partnerid, prepayid, noncestr,
 * timestamp and sign.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

public class WechatPay {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
