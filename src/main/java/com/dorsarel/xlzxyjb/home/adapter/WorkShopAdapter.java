/*
 * Shows each studio as an avatar with a selection marker, and the marker is visible only for items
 * whose isCheck is set.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.WorkShop;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class WorkShopAdapter extends BaseQuickAdapter<WorkShop, BaseViewHolder> {
    public WorkShopAdapter(List<WorkShop> data) {
        super(R.layout.adapter_work_shop, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkShop item) {
        RoundAngleImageView iv = holder.getView(R.id.iv);
        GlideUtil.loadImage(getContext(), iv, Util.getFinallyPath(item.avatar) ,GlideUtil.ZHENG);

        View view = holder.getView(R.id.view);
        // INVISIBLE rather than GONE keeps the marker's space in the layout, so cells keep their
        // size when the selection moves.
        if (item.isCheck){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
