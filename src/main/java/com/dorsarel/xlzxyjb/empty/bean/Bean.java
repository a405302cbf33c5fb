/*
 * Holds one public name string, with no behavior or checks.
 */
package com.dorsarel.xlzxyjb.empty.bean;

public class Bean{

    /**
     * name : 元素名
     */

    public String name;
}
