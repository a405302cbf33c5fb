/*
 * Binds review entries to rows: the avatar, reviewer name, text, time string and star rating, with
 * the divider hidden on the last row.
 */
package com.dorsarel.xlzxyjb.advisory.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseview.RatingBar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.AdvisoryDetail;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

/**
 * 描述：评价
 */
public class EvaluationAdapter extends BaseQuickAdapter<AdvisoryDetail.CommentsBean, BaseViewHolder> {

    public EvaluationAdapter(List<AdvisoryDetail.CommentsBean> data) {
        super(R.layout.adapter_evaluation,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdvisoryDetail.CommentsBean item) {
        View view = helper.getView(R.id.view);
        // Position is compared with the data size at bind time. After items are appended, the old
        // last row keeps its hidden divider until it is bound again.
        if (helper.getBindingAdapterPosition()==(getData().size()-1)){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        ImageView head_iv = helper.getView(R.id.head_iv);
        // The avatar path goes through Util.getFinallyPath before loading, unlike AdvisoryAdapter,
        // which passes its avatar straight to loadHead.
        GlideUtil.loadImage(getContext(),head_iv, Util.getFinallyPath(item.avatar),0);
        helper.setText(R.id.name_tv,item.name).setText(R.id.content_tv,item.content).setText(R.id.time_tv,item.createtime);
        RatingBar rb = helper.getView(R.id.rb);
        // fraction goes to the rating bar as it is; these rows show no numeric score.
        rb.setStar(item.fraction);
    }
}
