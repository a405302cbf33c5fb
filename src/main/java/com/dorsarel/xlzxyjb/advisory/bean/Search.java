/*
 * Three option lists (sort, cert and cate), each made of id and name entries. AdvisoryFragment
 * sends the chosen entry's id under the query parameter of the same name.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class Search {

    public List<SortBean> sort;
    public List<CertBean> cert;
    public List<CateBean> cate;

    public static class SortBean {

        public int id;
        public String name;
    }

    public static class CertBean {

        public int id;
        public String name;
    }

    public static class CateBean {

        public int id;
        public String name;
    }
}
