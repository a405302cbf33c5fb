/*
 * Shows sort options as plain text rows: green when the option's isCheck is set and black
 * otherwise. The adapter only reads the flag.
 */
package com.dorsarel.xlzxyjb.advisory.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.Sort;

import java.util.List;

/**
 * 描述：排序
 */
public class SortAdapter extends BaseQuickAdapter<Sort, BaseViewHolder> {
    public SortAdapter(List<Sort> data) {
        super(R.layout.adapter_sort,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Sort item) {
        TextView sort_tv = helper.getView(R.id.sort_tv);
        sort_tv.setText(item.name);
        // Both branches set the colour, so a recycled row does not keep the previous option's
        // highlight.
        if (item.isCheck){
            sort_tv.setTextColor(getContext().getResources().getColor(R.color.green_19CE72));
        }else {
            sort_tv.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }
}
