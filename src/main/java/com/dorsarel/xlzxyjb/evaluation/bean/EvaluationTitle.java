/*
 * Public-field pair of a numeric id and a display name for one category.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

/**
 * 测评分类
 */
public class EvaluationTitle {

    public int id;
    public String name;
}
