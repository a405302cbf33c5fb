/*
 * Holds one user's profile: id, nickname, avatar, gender as both int and text, birthday, remark
 * and content.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class UserInfor {

    public int id;
    public String nickname;
    public String avatar;
    public String remark_id;
    public String gender_text;
    public int gender;
    public String remark_text;
    public String birthday;
    public String content;
}
