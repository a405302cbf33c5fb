/*
 * Lists more studios, each with an avatar, a short name, an introduction and one line joining
 * three statistics.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.WorkShopMore;
import com.dorsarel.xlzxyjb.utils.GlideUtil;

import java.util.List;

public class WorkShopMoreAdapter extends BaseQuickAdapter<WorkShopMore.DataBean, BaseViewHolder> {


    public WorkShopMoreAdapter(List<WorkShopMore.DataBean> data) {
        super(R.layout.adapter_work_shop_more, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkShopMore.DataBean dataBean) {
        ImageView headIv = holder.getView(R.id.head_iv);
        GlideUtil.loadHead(getContext(), headIv, dataBean.avatar);
        // The detail line joins the praise rate with %, the consultation count with 次 and the
        // hours with 时, separated by " | "; 98, 120 and 300 give "好评率:98% | 咨询数:120次 | 服务时长:300时".
        holder.setText(R.id.name_tv,dataBean.abbreviation_name)
                .setText(R.id.introduction_tv,dataBean.content)
                .setText(R.id.detail_tv,"好评率:"+dataBean.work_praise+"%"+" | "+"咨询数:"+dataBean.work_advisers_num+"次 | "+"服务时长:"+dataBean.work_duration+"时");
    }
}
