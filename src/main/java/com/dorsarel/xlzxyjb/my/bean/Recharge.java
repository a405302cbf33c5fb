/*
 * Holds a name with a checked flag for one selectable entry.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class Recharge {
    public boolean isCheck;
    public String name;
}
