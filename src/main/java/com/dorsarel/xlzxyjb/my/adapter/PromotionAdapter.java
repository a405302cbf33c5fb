/*
 * Shows each promotion reward record with its related name, description, creation time and amount
 * with a plus sign, and loads its avatar, resolved through Util.getFinallyPath, into head_iv.
 * FanAdapter uses the same adapter_promotion layout.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.Promotion;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class PromotionAdapter extends BaseQuickAdapter<Promotion.RowsBean, BaseViewHolder> {
    public PromotionAdapter(@Nullable List<Promotion.RowsBean> data) {
        super(R.layout.adapter_promotion, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Promotion.RowsBean item) {
        helper.setText(R.id.name_tv, item.relation_name)
                .setText(R.id.type_tv, item.desc)
                .setText(R.id.time_tv, item.createtime)
                .setText(R.id.money_tv, "+" + item.amount);
        ImageView headIv = helper.getView(R.id.head_iv);
        GlideUtil.loadImage(getContext(), headIv, Util.getFinallyPath(item.avatar), 0);
    }
}
