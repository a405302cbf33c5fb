/*
 * Flat record of one consultant order: id and code, status, payment status and payment type codes,
 * durations as doubles, money as strings, time strings from creation through end, refund or
 * cancel, and the user's and adviser's names with consult type and content.
 */
package com.dorsarel.xlzxyjb.order.bean;

public class ConsultantOrderDetail {

    public int order_id;
    public String order_code;
    public double duration;
    public int status;
    public int pay_status;
    public int pay_type;
    public int advisers_mode;
    public double advisers_duration;
    public String reason;
    public String paytime;
    public String amount;
    public String refund_amount;
    public String createtime;
    public String appointmenttime;
    public String adviserstime;
    public String endtime;
    public String refundtime;
    public String canceltime;
    public String user_avatar;
    public String order_user_username;
    public String order_user;
    public int order_user_id;
    public String adviser_nickname;
    public String consult_type;
    public String consult_content;
    public String order_info;
}
