/*
 * One page of evaluation rows; TestEvaluationChildFragment parses it with JsonUtil and hands the
 * rows to TestEvaluationAdapter.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

import java.util.List;

/**
 * 测评分页列表
 */
public class TestEvaluation {

    public List<RowsBean> rows;

    public static class RowsBean {
        public int id;
        public String title;
        public String advisers_username;
        public String img_url;
        public String desc;
        public int question_count;
        public int peo_count;
    }
}
