/*
 * Plain holder for a start time and end time, both strings.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class LimitTimeBean {
    public String start_time;
    public String end_time;
}
