package com.dorsarel.xlzxyjb.workshop.bean;

import java.util.List;

/**
 * 工作室成员资料及其订单；RowsBean 与 ConsultantOrder.RowsBean 同名同型
 */
public class MemberOrder {

    public boolean is_delete;
    public String avatar;
    public String nickname;
    public String level;
    public String work_year;
    public String advisers_num;
    public String praise;
    public int gender;
    public int age;
    public String family;
    public String address;
    public String domains;
    public List<RowsBean> rows;

    public static class RowsBean {
        public int order_id;
        public String createtime;
        public String refundtime;
        public String canceltime;
        public int status;
        public int advisers_mode;
        public int advisers_duration;
        public String amount;
        public String refund_amount;
        public String adviser_nickname;
        public String order_user_username;
        public String order_user;
        public int order_user_id;
        public String user_avatar;
        public String appointmenttime;
        public String order_info;
    }
}
