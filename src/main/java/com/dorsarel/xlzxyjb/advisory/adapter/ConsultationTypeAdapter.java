/*
 * Draws each consultation type as a label chip whose look follows the item's isCheck flag. Checked
 * items get green text, a thin green stroke, a light green fill and a visible bottom marker;
 * unchecked items get black text, no stroke and a grey fill. The adapter only reads isCheck and
 * never changes it.
 */
package com.dorsarel.xlzxyjb.advisory.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.AppointmentConsultation;

import java.util.List;

/**
 * 描述：咨询类型
 */
public class ConsultationTypeAdapter extends BaseQuickAdapter<AppointmentConsultation.ConsultTypeBean, BaseViewHolder> {
    public ConsultationTypeAdapter(List<AppointmentConsultation.ConsultTypeBean> data) {
        // Reuses the filter label layout, so it relies on the type_stv and bottom_iv views from
        // that layout.
        super(R.layout.adapter_filter_labels,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentConsultation.ConsultTypeBean item) {
        SuperTextView stv = helper.getView(R.id.type_stv);
        stv.setText(item.name);
        if (item.isCheck){
            // Both branches set the marker, text colour, stroke width and fill, so a recycled chip
            // shows none of its previous item's state.
            helper.getView(R.id.bottom_iv).setVisibility(View.VISIBLE);
            stv.setTextColor(getContext().getResources().getColor(R.color.green_19CE72));
            stv.setStrokeWidth(0.5f);
            stv.setStrokeColor(getContext().getResources().getColor(R.color.green_19CE72));
            stv.setSolid(getContext().getResources().getColor(R.color.green_D1F5E3));
        }else {
            helper.getView(R.id.bottom_iv).setVisibility(View.GONE);
            stv.setTextColor(getContext().getResources().getColor(R.color.black_3));
            // The stroke colour is not reset here; with a width of 0, the colour left from a
            // checked item has no visible effect.
            stv.setStrokeWidth(0);
            stv.setSolid(getContext().getResources().getColor(R.color.gray_f5));
        }
    }
}
