/*
 * Binds each label item to a row inflated from adapter_label through BaseQuickAdapter; convert
 * writes nothing from the item, so every row shows only what the layout itself defines.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;

import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<MyStudio.MembersBean.Label, BaseViewHolder> {

    public LabelAdapter(List<MyStudio.MembersBean.Label> data) {
        super(R.layout.adapter_label, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MyStudio.MembersBean.Label item) {

    }
}
