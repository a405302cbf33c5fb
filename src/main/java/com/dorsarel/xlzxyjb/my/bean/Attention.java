/*
 * Holds one page of a paged list of entries, each with id, avatar, nickname and level, plus the
 * page counters.
 */
package com.dorsarel.xlzxyjb.my.bean;

import java.util.List;

public class Attention {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {

        public int adv_id;
        public String avatar;
        public String nickname;
        public String level;
    }
}
