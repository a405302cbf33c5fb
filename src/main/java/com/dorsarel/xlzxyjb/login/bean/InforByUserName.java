/*
 * Public-field holder for a username with its nickname and avatar.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class InforByUserName {
    public String username;
    public String nickname;
    public String avatar;
}
