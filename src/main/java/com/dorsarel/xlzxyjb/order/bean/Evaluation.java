/*
 * One page of comments: total and limit counts plus rows, each with an int id, a float fraction,
 * text, time, avatar and name.
 */
package com.dorsarel.xlzxyjb.order.bean;

import java.util.List;

public class Evaluation {

    public int total;
    public int limit;
    public List<RowsBean> rows;

    public static class RowsBean {

        public int comment_id;
        public float fraction;
        public String content;
        public String createtime;
        public String avatar;
        public String name;

    }
}
