/*
 * One row of a dropdown list, where isCheck marks the chosen option.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

public class Sort {

    public String id;
    public String name;
    public boolean isCheck;
}
