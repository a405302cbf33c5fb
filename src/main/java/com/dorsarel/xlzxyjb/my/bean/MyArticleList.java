/*
 * Shape that MyArticleFragment parses each reply into: a total, a limit and rows holding article
 * id, title, content, thumbnail, time and counts, all as strings.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class MyArticleList {

    public int total;
    public int limit;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String article_id;
        public String content;
        public String createtime;
        public String likes_num;
        public String read_num;
        public String thumb_img;
        public String title;
    }
}
