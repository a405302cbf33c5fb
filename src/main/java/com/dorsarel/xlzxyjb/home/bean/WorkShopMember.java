/*
 * A studio's name and its member list; person is null if unset.
 */
package com.dorsarel.xlzxyjb.home.bean;

import java.util.List;

public class WorkShopMember {

    public String workname;
    public List<PersonBean> person;

    public static class PersonBean {
        /**
         * amount and cate are Strings, while advisers_id is an int.
         */
        public String name;
        public String cate;
        public String amount;
        public int advisers_id;
        public String avatar;
    }
}
