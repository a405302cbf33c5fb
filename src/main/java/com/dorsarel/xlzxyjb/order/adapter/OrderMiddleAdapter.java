/*
 * Shows each string as one line of text; ConsultantOrderAdapter uses it for the nested order info
 * list.
 */
package com.dorsarel.xlzxyjb.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;

import java.util.List;

/**
 * 订单中间信息
 */

public class OrderMiddleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * The list passed in is used as the adapter's data as given.
     */
    public OrderMiddleAdapter(List<String> data) {
        super(R.layout.adapter_order_middle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.detail_tv, item);
    }
}
