/*
 * Shows each collected article as a row with its title, content, read count, like count and
 * thumbnail. The text fields are set in one chained call on the holder, then the thumbnail path is
 * passed to GlideUtil for loading.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.Collect;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<Collect.DataBean, BaseViewHolder> {
    public CollectAdapter(@Nullable List<Collect.DataBean> data) {
        super(R.layout.adapter_collect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Collect.DataBean item) {
        // The read count carries its own spaced divider, so the next view's like count reads
        // beside it as, for example, "120   |   35".
        helper.setText(R.id.title_tv, item.title)
                .setText(R.id.content_tv, item.content)
                .setText(R.id.eye_tv, item.read_num + "   |   ")
                .setText(R.id.like_tv, item.likes_num);
        ImageView imageView = helper.getView(R.id.iv);
        // thumb_img is resolved with getFinallyPath before loading. The trailing HENG matches
        // MyArticleAdapter's thumbnail call.
        GlideUtil.loadImage(getContext(), imageView, Util.getFinallyPath(item.thumb_img), GlideUtil.HENG);
    }
}
