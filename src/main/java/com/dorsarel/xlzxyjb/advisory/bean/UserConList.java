/*
 * One page of consultant results: the paging counters plus the data rows. AdvisoryFragment reads
 * only data, copies each row into a member object with amount as its service value, and treats an
 * empty later page as the end of the list.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class UserConList {

    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String avatar;
        public String nickname;
        public String realname;
        public String level;
        public int work_year;
        public float fraction;
        public String work;
        public String amount;
        public String distance;
        public int online_state;
        public int advisers_num;
    }
}
