/*
 * Holds one page of a paged list of entries with id, title and content, plus the page counters.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class Help {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {

        public String content;
        public String id;
        public String title;
    }
}
