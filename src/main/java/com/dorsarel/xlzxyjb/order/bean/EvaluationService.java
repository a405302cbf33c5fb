/*
 * Four string fields: username, nickname, avatar and a text level.
 */
package com.dorsarel.xlzxyjb.order.bean;

public class EvaluationService {

    public String username;
    public String nickname;
    public String avatar;
    public String level;
}
