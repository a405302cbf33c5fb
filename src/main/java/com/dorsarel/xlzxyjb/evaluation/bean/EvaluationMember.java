/*
 * Public-field holder for a shared evaluation's recipients. Each RowsBean feeds one
 * EvaluationMemberAdapter row, where is_test chooses the state text and colour.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

import java.util.List;

/**
 * 测评分享对象列表及已测/未测人数
 */
public class EvaluationMember {

    public int test_count;
    public int unTest_count;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String assess_id;
        public String user_id;
        public String avatar;
        public String nickname;
        public boolean is_test;
        public String createtime;
    }
}
