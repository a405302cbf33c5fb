/*
 * Holds a withdrawal account's type and number, with the owner's real name and phone.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class BindAccount {

    public String withdraw_account_type;
    public String realname;
    public String mobile;
    public String withdraw_account;
}
