/*
 * Lists cancel reasons as rows with a radio icon, and shows the selected or unselected image from
 * each item's isCheck.
 */
package com.dorsarel.xlzxyjb.order.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.order.bean.CancelOrder;

import java.util.List;

/**
 * 取消订单
 */

public class CancelOrderAdapter extends BaseQuickAdapter<CancelOrder, BaseViewHolder> {


    public CancelOrderAdapter(List<CancelOrder> data) {
        super(R.layout.adapter_cancel_order, data);
        // Taps on the radio icon reach the host's child-click listener; convert only reads
        // isCheck, so a changed choice shows once the row is bound again.
        addChildClickViewIds(R.id.select_iv);
    }

    @Override
    protected void convert(BaseViewHolder helper, CancelOrder item) {
        ImageView select_iv = helper.getView(R.id.select_iv);
        helper.setText(R.id.infor_tv,item.name);
        boolean isCheck = item.isCheck;
        if (isCheck){
            select_iv.setImageResource(R.mipmap.radio_sel);
        }else{
            select_iv.setImageResource(R.mipmap.radio_nor);
        }
    }

}
