/*
 * One page of evaluations: total, per_page, current_page and last_page counters, with a data list
 * of rows holding a comment id, author name, time, float fraction, text and avatar.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class UserConsultantEvaluation {

    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public List<RowsBean> data;

    public static class RowsBean {

        public int comment_id;
        public String name;
        public String createtime;
        public float fraction;
        public String content;
        public String avatar;
    }
}
