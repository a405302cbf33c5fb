/*
 * Flat public-field holder: display fields, counts and the booleans for both sides sit in one
 * class with no nesting.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

/**
 * 测评详情；is_collect/is_share/share_count 为咨询师端，advisers_id/is_test/is_res 为用户端
 */
public class TestEvaluationDetail {

    public int id;
    public String title;
    public String img_url;
    public String cate_name;
    public String desc;
    public int question_count;
    public int peo_count;
    public String content;
    public boolean is_collect;
    public boolean is_share;
    public int share_count;
    public String advisers_id;
    public boolean is_test;
    public boolean is_res;
}
