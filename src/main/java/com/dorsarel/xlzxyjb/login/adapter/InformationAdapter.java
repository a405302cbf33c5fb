/*
 * Shows each DialogBean's name in an adapter_information row, hiding the row's R.id.view element
 * on the first row only.
 */
package com.dorsarel.xlzxyjb.login.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.bean.DialogBean;

import java.util.List;

public class InformationAdapter extends BaseQuickAdapter<DialogBean, BaseViewHolder> {

    public InformationAdapter(List<DialogBean> data) {
        super(R.layout.adapter_information, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogBean item) {
        helper.setText(R.id.infor_tv, item.name);
        View view = helper.getView(R.id.view);
        // The position is read at bind time; both branches are set because a reused holder may
        // carry the other state from an earlier position.
        if (helper.getAdapterPosition() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
