/*
 * Flat holder of profile, contact, status and money fields for one account; state-like values are
 * ints, while money and contact values are strings.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class ConsultantCenter {

    public String qrcode;
    public boolean is_leader;
    public String consumer_phone;
    public String avatar;
    public int studio;
    public String nickname;
    public String realname;
    public int online_state;
    public String mobile;
    public int work_apply;
    public int major_state;
    public int join_work;
    public String reason;
    public String join_work_name;
    public int fans_count;
    public String money;
}
