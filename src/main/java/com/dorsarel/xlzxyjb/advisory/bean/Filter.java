/*
 * A titled group of labels, each with a name and a check flag marking it as selected.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class Filter {

    public String title;
    public List<Label> labels;

    public static class Label{
        public boolean isCheck;
        public String name;

    }
}
