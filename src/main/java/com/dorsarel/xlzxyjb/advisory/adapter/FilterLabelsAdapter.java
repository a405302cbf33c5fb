/*
 * Draws one filter label as a chip styled from its isCheck flag, in the same way
 * ConsultationTypeAdapter styles consultation types, but over Filter.Label items. FilterAdapter
 * creates one of these per group and changes the flags on tap; this adapter only reads them.
 */
package com.dorsarel.xlzxyjb.advisory.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.Filter;

import java.util.List;

public class FilterLabelsAdapter extends BaseQuickAdapter<Filter.Label, BaseViewHolder> {
    public FilterLabelsAdapter(List<Filter.Label> data) {
        super(R.layout.adapter_filter_labels,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Filter.Label item) {
        SuperTextView stv = helper.getView(R.id.type_stv);
        stv.setText(item.name);
        if (item.isCheck){
            // The bottom marker is set in both branches because the row view may be recycled from
            // a label in the other state.
            helper.getView(R.id.bottom_iv).setVisibility(View.VISIBLE);
            stv.setTextColor(getContext().getResources().getColor(R.color.green_19CE72));
            stv.setStrokeWidth(0.5f);
            stv.setStrokeColor(getContext().getResources().getColor(R.color.green_19CE72));
            stv.setSolid(getContext().getResources().getColor(R.color.green_D1F5E3));
        }else {
            helper.getView(R.id.bottom_iv).setVisibility(View.GONE);
            stv.setTextColor(getContext().getResources().getColor(R.color.black_3));
            // The stroke colour stays as it was set for a checked state; a width of 0 keeps it off
            // screen.
            stv.setStrokeWidth(0);
            stv.setSolid(getContext().getResources().getColor(R.color.gray_f5));
        }
    }
}
