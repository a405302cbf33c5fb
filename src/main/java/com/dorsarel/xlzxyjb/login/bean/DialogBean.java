/*
 * Plain pair of an id and a display name, both strings.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class DialogBean {
    public String id;
    public String name;
}
