/*
 * One page of orders with current, per-page and last page numbers and a total, decoded from JSON
 * by OrderFragment. Rows keep ids and money as strings, durations as doubles and appointmenttime
 * as a long.
 */
package com.dorsarel.xlzxyjb.order.bean;

import java.util.List;

public class Order {

    public int current_page;
    public int per_page;
    public int last_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String code;
        public double duration;
        public double service_duration;
        public int status;
        public String status_text;
        public double advisers_duration;
        public int advisers_mode;
        public int pay_status;
        public String amount;
        public String refund_amount;
        public long appointmenttime;
        public String advisers_id;
        public String adv_username;
        public String adv_name;
        public String adv_level;
        public String adv_avatar;

    }
}
