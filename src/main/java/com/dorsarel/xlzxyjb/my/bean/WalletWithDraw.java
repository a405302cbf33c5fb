/*
 * Holds a formatted and an unformatted money string, a real name and an account.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class WalletWithDraw {
    public String money;
    public String realname;
    public String un_format_money;
    public String withdraw_account;
}
