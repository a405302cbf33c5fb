/*
 * Lists each answered option with a running number built from the row's position.
 */
package com.dorsarel.xlzxyjb.evaluation.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;

import java.util.List;

/**
 * 每题所选的答案，如 "1.A"
 */
public class ResultOptionsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ResultOptionsAdapter(List<String> data) {
        super(R.layout.adapter_result_options, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        // The position is zero-based, so the first item "A" shows as "1.A" and the third item "C"
        // as "3.C".
        holder.setText(R.id.option_tv, (holder.getBindingAdapterPosition() + 1) + "." + item);
    }
}
