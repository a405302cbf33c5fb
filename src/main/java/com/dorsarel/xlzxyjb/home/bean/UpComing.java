/*
 * A single upcoming item holding only a name.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class UpComing {

    public String name;
}
