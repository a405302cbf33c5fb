/*
 * Public-field holder for a login result: account identity, profile, service and adviser flags,
 * the token with its expiry fields, and review status.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class LoginData {
    public int id;
    public int user_id;
    public String username;
    public String uuid;
    public String nickname;
    public String avatar;
    public boolean is_service;
    public String mobile;
    public int type;
    public String token;
    public int expires_in;
    public int createtime;
    public int expiretime;
    public int examine_status;
    public int is_adeviser;
}
