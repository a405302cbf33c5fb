/*
 * Lists help entries by title and shows a divider view under every row except the last.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.Help;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<Help.DataBean, BaseViewHolder> {
    public HelpAdapter(@Nullable List<Help.DataBean> data) {
        super(R.layout.adapter_help, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Help.DataBean item) {
        View view = helper.getView(R.id.view);
        // The position is compared with the data size at bind time, so with 5 items only position
        // 4 hides its divider. Both branches are set because recycled rows keep their prior
        // visibility.
        if (helper.getBindingAdapterPosition() == getData().size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.title_tv, item.title);
    }
}
