/*
 * A workshop member's profile together with that member's order list. Each row reuses every field
 * of ConsultantOrder.RowsBean through an empty subclass.
 */
package com.dorsarel.xlzxyjb.workshop.bean;

import com.dorsarel.xlzxyjb.order.bean.ConsultantOrder;

import java.util.List;

/**
 * 工作室成员资料及其订单；RowsBean 即 ConsultantOrder.RowsBean 的字段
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

    /**
     * Adds no fields, so a row has exactly the fields of ConsultantOrder.RowsBean.
     */
    public static class RowsBean extends ConsultantOrder.RowsBean {
    }
}
