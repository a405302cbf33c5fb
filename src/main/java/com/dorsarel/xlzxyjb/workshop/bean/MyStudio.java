/*
 * Workshop detail with its member list. The top-level fields describe the workshop and whether the
 * viewer leads it. MembersBean is one member entry and, as the class note says, also serves as a
 * consultant list item.
 */
package com.dorsarel.xlzxyjb.workshop.bean;

import java.util.List;

/**
 * 工作室详情及成员；MembersBean 也是咨询师列表的条目
 */
public class MyStudio {

    public int work_id;
    public boolean is_leader;
    public String work_avatar;
    public String abbreviation_name;
    public String name;
    public String work_praise;
    public String work_advisers_num;
    public String work_duration;
    public String work_content;
    public List<MembersBean> members;

    public static class MembersBean {
        public int id;
        public boolean leader_label;
        public int online_state;
        public String distance;
        public float fraction;
        public String work;
        public String avatar;
        public String nickname;
        public String level;
        public int advisers_num;
        public String service;
        public List<Label> labels;

        /**
         * Has no fields, so each label in a parsed list carries no data.
         */
        public static class Label {
        }
    }
}
