/*
 * Plain data for one join application; MemberApplyAdapter binds every field except id.
 */
package com.dorsarel.xlzxyjb.workshop.bean;

/**
 * 加入工作室的申请
 */
public class MemberApply {

    public int id;
    public String avatar;
    public String nickname;
    public String level;
    public int online_state;
    public String distance;
}
