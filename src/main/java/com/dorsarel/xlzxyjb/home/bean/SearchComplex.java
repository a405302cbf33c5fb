/*
 * One page of mixed search results: a type, a limit, a total and a list of rows.
 */
package com.dorsarel.xlzxyjb.home.bean;

import java.util.List;

public class SearchComplex {

    public String type;
    public int limit;
    public int total;
    public List<RowsBean> rows;

    /**
     * Rows carry only an id, an image, a title and content.
     */
    public static class RowsBean {
        public String id;
        public String thumb_img;
        public String title;
        public String content;
    }
}
