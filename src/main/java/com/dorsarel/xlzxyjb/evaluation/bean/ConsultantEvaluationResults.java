/*
 * Public-field holder for one user's result as a consultant sees it. The string fields stay
 * unsplit here, so any splitting is left to the caller.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

import java.util.List;

/**
 * 咨询师查看的用户测评结果；answer_list 和 options 以逗号分隔
 */
public class ConsultantEvaluationResults {

    public String res_id;
    public String answer_list;
    public List<FactorItemBean> factor_item;
    public String options;
    public List<AnswerTotalBean> answer_total;
    public int positive_num;
    public String fraction;
    public int questions_total;
    public boolean is_assess;
    public String jg_title;
    public String content;

    /**
     * 因子名称及其对应题号（如 "1,4,7"）
     */
    public static class FactorItemBean {
        public String name;
        public String questions;
    }

    /**
     * Same shape as AssessResview.AnswerTotalBean but a separate class, so the two are not
     * interchangeable.
     */
    public static class AnswerTotalBean {
        public String option;
        public int count;
    }
}
