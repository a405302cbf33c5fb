/*
 * Binds one review row: the avatar from a resolved path, the reviewer name, the text, the time,
 * and a star rating taken from the item's fraction.
 */
package com.dorsarel.xlzxyjb.order.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseview.RatingBar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.order.bean.Evaluation;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

/**
 * 所有评论
 */

public class AllEvaluationAdapter extends BaseQuickAdapter<Evaluation.RowsBean, BaseViewHolder> {


    private int mType;

    public AllEvaluationAdapter(List<Evaluation.RowsBean> data) {
        super(R.layout.adapter_all_evaluation, data);
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Evaluation.RowsBean item) {

        ImageView head_iv = helper.getView(R.id.head_iv);
        // The raw avatar value goes through Util.getFinallyPath before Glide loads it.
        String url = Util.getFinallyPath(item.avatar);
        GlideUtil.loadImage(getContext(), head_iv, url, 0);
        helper.setText(R.id.name_tv, item.name)
                .setText(R.id.content_tv, item.content)
                .setText(R.id.time_tv, item.createtime);
        RatingBar rb = helper.getView(R.id.rb);
        // The star count comes straight from fraction, so the rating bar shows whatever value the
        // server sent.
        rb.setStar(item.fraction);
    }


}
