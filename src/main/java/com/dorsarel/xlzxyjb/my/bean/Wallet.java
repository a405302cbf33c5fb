/*
 * Holds a single name string and nothing else.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class Wallet {
    public String name;
}
