/*
 * Studio choice; isCheck, unlike the other fields, is camelCase.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class WorkShop {

    public int id;
    public String abbreviation_name;
    public String avatar;
    /**
     * Defaults to false until a caller sets it.
     */
    public boolean isCheck;
}
