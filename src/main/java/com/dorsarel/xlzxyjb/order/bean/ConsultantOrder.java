/*
 * One page of consultant orders, decoded from JSON by ConsultantOrderFragment: total and limit
 * counts plus rows. Each row holds an int order id, status and mode codes, times and money amounts
 * as strings, and the ordering user's names, id and avatar.
 */
package com.dorsarel.xlzxyjb.order.bean;

import java.util.List;

public class ConsultantOrder {

    public int total;
    public int limit;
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
