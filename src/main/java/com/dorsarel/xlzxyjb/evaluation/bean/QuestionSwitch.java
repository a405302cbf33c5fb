/*
 * Holds the question list. Each RowsBean implements BaseBannerInfo so that XBanner can page
 * through it, and carries its options for BannerQuestionsAdapter.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.List;

/**
 * 测评题目，每道题是答题轮播的一页
 */
public class QuestionSwitch {

    public List<RowsBean> rows;

    public static class RowsBean implements BaseBannerInfo {
        public String no;
        public String question_id;
        public String factor_id;
        public String question;
        public List<AnswerListBean> answer_list;

        @Override
        public Object getXBannerUrl() {
            return null;
        }

        @Override
        public String getXBannerTitle() {
            return "";
        }

        /**
         * question_id 是选项的 id；isCheck 只在本地记录选择
         */
        public static class AnswerListBean {
            public String question_id;
            public String option;
            public String fraction;
            public String answer;
            public boolean isCheck;
        }
    }
}
