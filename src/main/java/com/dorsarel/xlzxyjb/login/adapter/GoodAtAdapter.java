/*
 * Binds each GoodAt item to a row of the adapter_filter_labels layout, drawing its name and a
 * selected or unselected style from its isCheck flag; the adapter only reads that flag and never
 * changes it.
 */
package com.dorsarel.xlzxyjb.login.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.bean.GoodAt;

import java.util.List;

public class GoodAtAdapter extends BaseQuickAdapter<GoodAt, BaseViewHolder> {
    public GoodAtAdapter(List<GoodAt> data) {
            super(R.layout.adapter_filter_labels, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodAt item) {
        SuperTextView mTypeStv = helper.getView(R.id.type_stv);
        mTypeStv.setText(item.name);
        // Row holders are reused, so each branch sets the bottom image's visibility, text color,
        // stroke width and fill, leaving no style from a previous item behind.
        if(item.isCheck){
            helper.getView(R.id.bottom_iv).setVisibility(View.VISIBLE);
            mTypeStv.setTextColor(getContext().getResources().getColor(R.color.green_19CE72));
            mTypeStv.setStrokeWidth(0.5f);
            mTypeStv.setStrokeColor(getContext().getResources().getColor(R.color.green_19CE72));
            mTypeStv.setSolid(getContext().getResources().getColor(R.color.green_D1F5E3));
        }else {
            helper.getView(R.id.bottom_iv).setVisibility(View.GONE);
            mTypeStv.setTextColor(getContext().getResources().getColor(R.color.black_3));
            mTypeStv.setStrokeWidth(0);
            mTypeStv.setSolid(getContext().getResources().getColor(R.color.gray_f5));
        }
    }
}
