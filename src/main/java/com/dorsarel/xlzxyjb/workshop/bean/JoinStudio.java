/*
 * Plain data holder for the join page: the user's own profile fields, followed by the current
 * workshop's id and name.
 */
package com.dorsarel.xlzxyjb.workshop.bean;

/**
 * 加入工作室页的本人资料及当前工作室
 */
public class JoinStudio {

    public String avatar;
    public String realname;
    public int gender;
    public String level;
    public String work_year;
    public String advisers_num;
    public String praise;
    public String original_studio;
    public String work_id;
    public String work_name;
}
