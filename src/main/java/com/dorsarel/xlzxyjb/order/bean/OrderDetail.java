/*
 * Splits one order's detail into four nested parts: order info, status with payment and timing
 * strings, appointment info, and the adviser's profile. Status and status text appear in both
 * orderinfo and orderstatus, and only appointmenttime is a long; every other time field is a
 * string.
 */
package com.dorsarel.xlzxyjb.order.bean;

public class OrderDetail {

    public OrderinfoBean orderinfo;
    public OrderstatusBean orderstatus;
    public AdvinfoBean advinfo;
    public AdvBean adv;

    public static class OrderinfoBean {

        public String code;
        public double duration;
        public double service_duration;
        public int status;
        public String status_text;
        /**
         * An int here, while Order rows hold advisers_duration as a double.
         */
        public int advisers_duration;
        public int advisers_mode;
        public String amount;

    }

    public static class OrderstatusBean {

        public int status;
        public String status_text;
        public String pay_status_text;
        public int pay_type;
        public String reason;
        public String paytime;
        public String refund_amount;
        public String createtime;
        public String adviserstime;
        public String endtime;
        public String refundtime;
        public String canceltime;

    }

    public static class AdvinfoBean {

        public String type;
        public String address;
        /**
         * Typed as Object, so callers must check what it holds before casting.
         */
        public Object question;
        public String sjd;
        public String adviserstime;
        public long appointmenttime;

    }

    public static class AdvBean {

        public String advisers_id;
        public String avatar;
        public String level;
        public String nickname;
        public String username;

    }
}
