/*
 * Holds a name string and a checked flag, both public and mutable.
 */
package com.dorsarel.xlzxyjb.order.bean;

public class CancelOrder {
    public String name;
    public boolean isCheck;
}
