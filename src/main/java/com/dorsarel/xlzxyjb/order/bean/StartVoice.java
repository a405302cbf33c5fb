/*
 * Pairs a string id with an int duration.
 */
package com.dorsarel.xlzxyjb.order.bean;

public class StartVoice {
    public String id;
    public int duration;
}
