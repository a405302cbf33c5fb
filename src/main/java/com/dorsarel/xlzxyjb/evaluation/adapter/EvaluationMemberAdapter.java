/*
 * Binds one member row per recipient of a shared evaluation: the avatar loaded through GlideUtil,
 * the nickname, the tested state and the time.
 */
package com.dorsarel.xlzxyjb.evaluation.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.evaluation.bean.EvaluationMember;
import com.dorsarel.xlzxyjb.utils.GlideUtil;

import java.util.List;

/**
 * 测评分享对象：头像、昵称、是否已测试
 */
public class EvaluationMemberAdapter extends BaseQuickAdapter<EvaluationMember.RowsBean, BaseViewHolder> {

    public EvaluationMemberAdapter(List<EvaluationMember.RowsBean> data) {
        super(R.layout.adapter_evaluation_member, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EvaluationMember.RowsBean item) {
        ImageView headIv = holder.getView(R.id.head_iv);
        GlideUtil.loadHead(getContext(), headIv, item.avatar);
        // The time is set to an empty string for untested members, so a recycled row never keeps a
        // previous member's time.
        holder.setText(R.id.name_tv, item.nickname)
                .setText(R.id.state_tv, item.is_test ? "已测试" : "未测试")
                .setText(R.id.time_tv, item.is_test ? item.createtime : "");
        // The tested state also picks the colour: green_19CE72 when is_test is true, gray_9
        // otherwise.
        holder.setTextColorRes(R.id.state_tv, item.is_test ? R.color.green_19CE72 : R.color.gray_9);
    }
}
