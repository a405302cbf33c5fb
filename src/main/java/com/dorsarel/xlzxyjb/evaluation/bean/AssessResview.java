/*
 * Public-field holder for one user's evaluation result: avatar and nickname, result title and
 * content, counters, and a list of option and count pairs.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

import java.util.List;

/**
 * 用户的测评结果
 */
public class AssessResview {

    public String avatar;
    public String nickname;
    public int positive_num;
    public String fraction;
    public String jg_title;
    public String content;
    public int questions_total;
    public List<AnswerTotalBean> answer_total;

    public static class AnswerTotalBean {
        public String option;
        public int count;
    }
}
