/*
 * Plain holder for a named item with a list of text labels.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class Advisory {

    public String name;
    public List<Label> labels;

    public static class Label{
        public String text;
    }
}
