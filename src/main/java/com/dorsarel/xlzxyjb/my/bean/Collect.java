/*
 * Holds one page of a paged list of items, each with title, content, thumbnail and read and like
 * counts as strings, plus the page counters.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class Collect {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {

        public String content;
        public String id;
        public String likes_num;
        public String read_num;
        public String thumb_img;
        public String title;
    }
}
