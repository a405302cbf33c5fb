/*
 * Holds a profit string, a total, a limit and rows of records, each with name, status, creation
 * time and amount as strings.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class WithdrawalsRecord {

    public String profit;
    public int total;
    public int limit;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String name;
        public String status;
        public String createtime;
        public String amount;
    }
}
