/*
 * Public-field pair of a title and its content text.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

/**
 * 测评预设的结果
 */
public class ResultList {

    public String title;
    public String content;
}
