/*
 * Holds money totals as strings, plus a total, a limit and rows of entries, each with avatar,
 * relation name, time, description and amount.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class Promotion {

    public String money;
    public String profit_total;
    public String month_profit;
    public int total;
    public int limit;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String avatar; //头像
        public String relation_name; //团队 直属 名称
        public String createtime; //创建时间
        public String desc;     //描述
        public String amount;   //金额
    }
}
