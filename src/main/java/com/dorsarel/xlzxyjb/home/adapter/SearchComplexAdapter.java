/*
 * Fills a mixed search-result row with a thumbnail, a title and a content line, reading every
 * value straight from a SearchComplex.RowsBean.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.SearchComplex;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class SearchComplexAdapter extends BaseQuickAdapter<SearchComplex.RowsBean, BaseViewHolder> {
    public SearchComplexAdapter(List<SearchComplex.RowsBean> data) {
        super(R.layout.adapter_search_complex, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SearchComplex.RowsBean item) {
        ImageView iv = holder.getView(R.id.iv);
        // thumb_img is resolved through Util.getFinallyPath first.
        GlideUtil.loadImage(getContext(), iv, Util.getFinallyPath(item.thumb_img) ,GlideUtil.ZHENG);

        // The title and content are shown as given, with no placeholder when they are empty.
        holder.setText(R.id.title_tv,item.title)
                .setText(R.id.content_tv,item.content);
    }
}
