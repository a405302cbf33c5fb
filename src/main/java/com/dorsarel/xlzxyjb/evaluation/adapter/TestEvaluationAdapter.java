/*
 * Binds one evaluation card per row. The image is passed through Util.getFinallyPath and loaded by
 * GlideUtil with the HENG style, and the title, description and two counts are shown as text.
 */
package com.dorsarel.xlzxyjb.evaluation.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.evaluation.bean.TestEvaluation;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

/**
 * 测评卡片：图片、标题、简介、题数和已测人数
 */
public class TestEvaluationAdapter extends BaseQuickAdapter<TestEvaluation.RowsBean, BaseViewHolder> {

    public TestEvaluationAdapter(List<TestEvaluation.RowsBean> data) {
        super(R.layout.adapter_test_evaluation, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TestEvaluation.RowsBean item) {
        ImageView iv = holder.getView(R.id.iv);
        GlideUtil.loadImage(getContext(), iv, Util.getFinallyPath(item.img_url), GlideUtil.HENG);
        // Counts are joined with fixed suffixes, so a question_count of 20 and a peo_count of 135
        // show as 20 and 135 followed by their labels.
        holder.setText(R.id.title_tv, item.title)
                .setText(R.id.desc_tv, item.desc)
                .setText(R.id.question_nub_tv, item.question_count + "道精选问题")
                .setText(R.id.people_nub_tv, item.peo_count + "人已测");
    }
}
