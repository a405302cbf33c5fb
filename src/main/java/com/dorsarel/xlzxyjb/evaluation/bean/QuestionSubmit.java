package com.dorsarel.xlzxyjb.evaluation.bean;

/**
 * type 为 2 时等待咨询师评判
 */
public class QuestionSubmit {

    public int type;
}
