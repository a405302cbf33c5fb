/*
 * Reuses the adapter_promotion row layout to list Fan.RowsBean entries with name, content and
 * avatar. The layout's right_layout part is hidden on every bind.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.Fan;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class FanAdapter extends BaseQuickAdapter<Fan.RowsBean, BaseViewHolder> {
    public FanAdapter(@Nullable List<Fan.RowsBean> data) {
        super(R.layout.adapter_promotion, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Fan.RowsBean item) {
        // This is hidden on every bind, not just once, because convert runs for each recycled row.
        // PromotionAdapter uses the same layout and never touches this view.
        helper.getView(R.id.right_layout).setVisibility(View.GONE);
        helper.setText(R.id.name_tv, item.name)
                .setText(R.id.type_tv, item.content);
        ImageView headIv = helper.getView(R.id.head_iv);
        // The avatar path goes through Util.getFinallyPath, and the final 0 matches
        // PromotionAdapter's avatar call.
        GlideUtil.loadImage(getContext(), headIv, Util.getFinallyPath(item.avatar), 0);
    }
}
