/*
 * Holds a total, a limit and rows of avatar, name and content strings.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class Fan {

    public int total;
    public int limit;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String avatar;
        public String name;
        public String content;
    }
}
