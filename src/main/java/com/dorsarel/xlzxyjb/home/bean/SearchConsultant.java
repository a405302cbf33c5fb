/*
 * One page of consultant search results, with the same type, limit and total header as
 * SearchComplex but richer rows.
 */
package com.dorsarel.xlzxyjb.home.bean;

import java.util.List;

public class SearchConsultant {

    public String type;
    public int limit;
    public int total;
    public List<RowsBean> rows;

    /**
     * Counts such as work_year, advisers_num and praise are Strings, while online_state is an int,
     * so numeric use needs parsing.
     */
    public static class RowsBean {
        public String id;
        public String avatar;
        public String nickname;
        public String work_year;
        public String realname;
        public String level;
        public String studio_name;
        public String distance;
        public String advisers_num;
        public String praise;
        public int online_state;
    }
}
