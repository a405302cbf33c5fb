/*
 * Plain string fields only, so numeric values such as fraction travel as text.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

/**
 * 提交的一道题的作答，字段名即服务端 res_item 的键
 */
public class ParamsSubmit {

    public String no;
    public String question_id;
    public String factor_id;
    public String answer_id;
    public String option;
    public String fraction;
}
