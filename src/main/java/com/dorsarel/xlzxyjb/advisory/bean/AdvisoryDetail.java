/*
 * Plain holder of public fields for one consultant's profile, with prices and several descriptive
 * values as strings and flags such as is_follow and online_state as ints. It also holds a nested
 * list of comment entries, each with an id, author name, avatar, float fraction, text and creation
 * time.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class AdvisoryDetail {

    public String gender;
    public String distance;
    public String level;
    public String work_year;
    public int comments_count;
    public int praise;
    public int is_follow;
    public int online_state;
    public String content;
    public String education;
    public String username;
    public String family;
    public String studio;
    public String nickname;
    public String scene_money;
    public String avatar;
    public String domains;
    public String birthday;
    public String realname;
    public int mode;
    public String voice_money;
    public int age;
    public int advisers_num;
    public List<CommentsBean> comments;

    public static class CommentsBean {

        public int comment_id;
        public String name;
        public String avatar;
        public float fraction;
        public String content;
        public String createtime;
    }
}
