/*
 * Binds one answer option per row, taking its label and colours from the bean's option text and
 * its local isCheck flag.
 */
package com.dorsarel.xlzxyjb.evaluation.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.evaluation.bean.QuestionSwitch;

import java.util.List;

/**
 * 一道题的选项，选中的以绿色显示
 */
public class BannerQuestionsAdapter extends BaseQuickAdapter<QuestionSwitch.RowsBean.AnswerListBean, BaseViewHolder> {

    public BannerQuestionsAdapter(List<QuestionSwitch.RowsBean.AnswerListBean> data) {
        super(R.layout.adapter_banner_questions, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuestionSwitch.RowsBean.AnswerListBean item) {
        // Example: option A with answer text Often shows as "A. Often". When isCheck is true the
        // text is white on green_19CE72, otherwise black_3 on gray_f5.
        holder.setText(R.id.answer_tv, item.option + ". " + item.answer)
                .setTextColorRes(R.id.answer_tv, item.isCheck ? R.color.white : R.color.black_3)
                .setBackgroundResource(R.id.answer_tv, item.isCheck ? R.color.green_19CE72 : R.color.gray_f5);
    }
}
