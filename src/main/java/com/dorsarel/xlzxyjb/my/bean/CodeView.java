/*
 * Holds avatar, level, both names and a qrcode string for one user.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class CodeView {

    public String avatar;
    public String level;
    public String nickname;
    public String qrcode;
    public String realname;
}
