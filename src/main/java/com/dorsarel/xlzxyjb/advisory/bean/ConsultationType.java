/*
 * A name with a boolean check flag, for one selectable option.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

public class ConsultationType {

    public String name;
    public boolean isCheck;
}
