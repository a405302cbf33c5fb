/*
 * Selectable label: id, name and an isCheck flag that GoodAtAdapter reads.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class GoodAt {

    /**
     * id
     */
    public String id;
    /**
     * 名字
     */
    public String name;
    /**
     * 是否选中
     */
    public boolean isCheck;

}
