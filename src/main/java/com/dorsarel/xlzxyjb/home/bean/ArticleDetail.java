/*
 * Holds one article's display data as public mutable fields, with its like and view counts and the
 * author's name, avatar and level.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class ArticleDetail {

    public String thumb_img;
    public String title;
    public String time;
    public String content;
    public String advisers_name;
    public String advisers_avatar;
    public String advisers_level;
    /**
     * is_like and is_sc are ints rather than booleans, so callers must compare them with numbers.
     */
    public int is_like;
    public int is_sc;
    public int read_num;
    public int likes_num;
    public int advisers;
    public String advisers_id;
}
