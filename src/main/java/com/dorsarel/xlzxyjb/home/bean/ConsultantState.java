/*
 * Flags describing a consultant's level, review, online, studio and leader state, held as public
 * fields.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class ConsultantState {

    public boolean is_level; // 是否有等级
    public String examine_status; // 审核状态
    /**
     * online_state is a String here but an int in RecommendedConsultant and
     * SearchConsultant.RowsBean.
     */
    public String online_state;
    public String work_id;
    public boolean is_studio;
    public String studio_apply_status;

    public String join_studio_status;
    public boolean is_leader;
}
