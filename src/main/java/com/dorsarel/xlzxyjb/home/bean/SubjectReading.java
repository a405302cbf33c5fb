/*
 * List item for a subject reading; its counts are Strings, unlike in SubjectReadingDetail.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class SubjectReading {

    public String id;
    public String thumb_img;
    public String title;
    public String content;
    public String read_num;
    public String likes_num;
}
