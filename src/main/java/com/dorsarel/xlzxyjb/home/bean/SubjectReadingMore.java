/*
 * One page of subject readings with paging header fields total, per_page, current_page and
 * last_page.
 */
package com.dorsarel.xlzxyjb.home.bean;

import java.util.List;

public class SubjectReadingMore {

    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    /**
     * Null if unset; nothing here ties its size to per_page or total.
     */
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String thumb_img;
        public String title;
        public String content;
        public int read_num;
        public int likes_num;
    }
}
