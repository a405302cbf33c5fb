/*
 * Card data for a recommended consultant, with rating, distance, price and online state.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class RecommendedConsultant {

    public int id;
    public String avatar;
    public String nickname;
    public String realname;
    public String advisers_level;
    public String distance;
    public String amount;
    public int online_state;
    /**
     * fraction is a float, unlike the String numbers beside it.
     */
    public float fraction;
    public String abbreviation_name;
}
