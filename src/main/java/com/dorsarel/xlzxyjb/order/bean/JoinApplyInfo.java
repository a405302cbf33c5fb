/*
 * Holds an int id, a work name, an int status code and a reason string.
 */
package com.dorsarel.xlzxyjb.order.bean;

public class JoinApplyInfo {

    public int id;
    public String work_name;
    public int status;
    public String reason;
}
