/*
 * Wraps a user's avatar, nickname, mobile and is_work flag together with a kf string.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class UserMy {

    public UserinfoBean userinfo;
    public String kf;

    public static class UserinfoBean {

        public String avatar;
        public String nickname;
        public String mobile;
        public int is_work;
    }
}
