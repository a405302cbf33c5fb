/*
 * Three nested levels of id and name: ThreeLevel holds ChildlistBeanX entries, each holding
 * ChildlistBean leaves, which have no further children.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

import java.util.List;

/**
 * 三级行业
 */
public class ThreeLevel {

    public int id;
    public String name;
    public List<ChildlistBeanX> childlist;

    public static class ChildlistBeanX {
        public int id;
        public String name;
        public List<ChildlistBean> childlist;

        public static class ChildlistBean {
            public int id;
            public String name;
        }
    }
}
