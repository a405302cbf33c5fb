/*
 * Fills each adapter_attention row from an Attention.DataBean: GlideUtil.loadHead loads the avatar
 * into the iv image, and two text views show the nickname and level. The adapter keeps no state of
 * its own and rebinds everything on each convert.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.Attention;
import com.dorsarel.xlzxyjb.utils.GlideUtil;

import java.util.List;

public class AttentionAdapter extends BaseQuickAdapter<Attention.DataBean, BaseViewHolder> {
    public AttentionAdapter(@Nullable List<Attention.DataBean> data) {
        super(R.layout.adapter_attention, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Attention.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv);
        GlideUtil.loadHead(getContext(), imageView, item.avatar);
        // level goes straight into profession_tv with no formatting.
        helper.setText(R.id.name_tv, item.nickname)
                .setText(R.id.profession_tv, item.level);
    }
}
