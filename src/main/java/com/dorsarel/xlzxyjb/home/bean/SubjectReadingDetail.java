/*
 * Full subject reading with review reason, status, ownership flag and integer counts.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class SubjectReadingDetail {

    public int id;
    public String thumb_img;
    public String title;
    public String content;
    public String reason;
    public String createtime;
    public int read_num;
    public int likes_num;
    public boolean is_me;
    public int status;
}
