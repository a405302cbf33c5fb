/*
 * Holds only a name string for one evaluation entry.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

public class Evaluation {


    public String name;

}
