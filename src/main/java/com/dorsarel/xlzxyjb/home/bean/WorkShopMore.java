/*
 * One page of studios with the same paging header as SubjectReadingMore and a list of studio
 * summaries.
 */
package com.dorsarel.xlzxyjb.home.bean;

import java.util.List;

public class WorkShopMore {

    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
        public String abbreviation_name;
        public String avatar;
        public String content;
        /**
         * The work duration, praise and consultation count are Strings, so sorting or adding them
         * needs parsing first.
         */
        public String work_duration;
        public String work_praise;
        public String work_advisers_num;
    }
}
