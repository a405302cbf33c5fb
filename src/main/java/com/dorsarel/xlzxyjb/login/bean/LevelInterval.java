/*
 * Plain holder for an integer min and max pair.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class LevelInterval {
    public int min;
    public int max;

}
