/*
 * Public fields for one payment record: status, duration, amount strings, ids, the username, and
 * the consultant's nickname, level and avatar, plus an int mode.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

public class PaymentDetail {

    public String status;
    public String duration;
    public String amount;
    public int mode;
    public String service_amount;
    public String id;
    public String username;
    public String advisers_id;
    public String nickname;
    public String level;
    public String avatar;
}
