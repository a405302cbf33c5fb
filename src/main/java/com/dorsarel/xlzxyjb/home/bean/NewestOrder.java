/*
 * Latest-order summary; advisers_mode is an int like OrderListBean's.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class NewestOrder {

    public String user_name;
    public String advisers_name;
    public String createtime;
    public int advisers_mode;
}
