/*
 * Shows one row per factor: its name, and its question numbers string behind a fixed label.
 */
package com.dorsarel.xlzxyjb.evaluation.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.evaluation.bean.ConsultantEvaluationResults;

import java.util.List;

/**
 * 因子名称及对应题项
 */
public class BottomAdapter extends BaseQuickAdapter<ConsultantEvaluationResults.FactorItemBean, BaseViewHolder> {

    public BottomAdapter(List<ConsultantEvaluationResults.FactorItemBean> data) {
        super(R.layout.adapter_bottom, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConsultantEvaluationResults.FactorItemBean item) {
        // The questions string is shown as received, so "1,4,7" appears unchanged after the label;
        // no parsing happens here.
        holder.setText(R.id.name_tv, item.name)
                .setText(R.id.content_tv, "题项：" + item.questions);
    }
}
