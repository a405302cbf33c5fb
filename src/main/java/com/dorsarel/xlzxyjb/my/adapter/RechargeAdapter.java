/*
 * Renders recharge options as SuperTextView chips labelled with the item name plus the yuan sign.
 * The checked option is drawn filled green with white text, and every other option is white with a
 * gray border and black text.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.Recharge;

import java.util.List;

public class RechargeAdapter extends BaseQuickAdapter<Recharge, BaseViewHolder> {
    public RechargeAdapter(@Nullable List<Recharge> data) {
        super(R.layout.adapter_recharge_moneys, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Recharge item) {
        SuperTextView rechargeTv = helper.getView(R.id.recharge_tv);
        // A name of "100" shows as "100元".
        rechargeTv.setText(item.name + "元");
        // Selection is read from each Recharge's isCheck. Both branches set fill, stroke and text
        // colour, because recycled chips would otherwise keep the previous item's styling.
        if (item.isCheck) {
            rechargeTv.setSolid(getContext().getResources().getColor(R.color.green_19CE72));
            rechargeTv.setStrokeColor(getContext().getResources().getColor(R.color.green_19CE72));
            rechargeTv.setTextColor(Color.WHITE);
        } else {
            rechargeTv.setSolid(Color.WHITE);
            rechargeTv.setStrokeColor(getContext().getResources().getColor(R.color.gray_CAD3DF));
            rechargeTv.setTextColor(Color.BLACK);
        }
    }
}
