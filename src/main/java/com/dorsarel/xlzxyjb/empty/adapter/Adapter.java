/*
 * Declares a quick adapter that inflates the newest-order row layout for each NewestOrder item;
 * convert binds no item fields, so each row shows the layout as inflated.
 */
package com.dorsarel.xlzxyjb.empty.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.NewestOrder;

import java.util.List;

public class Adapter extends BaseQuickAdapter<NewestOrder, BaseViewHolder> {
    public Adapter(List<NewestOrder> data) {
        super(R.layout.adapter_newest_order, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NewestOrder item) {

    }
}
