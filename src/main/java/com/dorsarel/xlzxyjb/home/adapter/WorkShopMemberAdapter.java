/*
 * Shows a studio member row with an avatar and one coloured text line. The line holds the name,
 * the category in brackets and a starting price, and only the price part is tinted green.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.WorkShopMember;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class WorkShopMemberAdapter extends BaseQuickAdapter<WorkShopMember.PersonBean, BaseViewHolder> {


    public WorkShopMemberAdapter(List<WorkShopMember.PersonBean> data) {
        super(R.layout.adapter_work_shop_member, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkShopMember.PersonBean item) {
        ImageView headIv = holder.getView(R.id.head_iv);

        GlideUtil.loadImage(getContext(), headIv, Util.getFinallyPath(item.avatar),GlideUtil.ZHENG);

        // Five trailing spaces separate the bracketed category from the price that is appended
        // after it.
        String name = item.name + "【" + item.cate + "】     ";
        // The price is prefixed with ¥ and suffixed with 起, e.g. amount 80 gives "¥80起".
        String amount = "¥" + item.amount + "起";
        // toDBC runs before the offsets are taken, so name.length() matches the text actually
        // appended.
        name = BaseUtil.toDBC(name);
        TextView contentTv = holder.getView(R.id.content_tv);
        final SpannableStringBuilder style = new SpannableStringBuilder();
        // Only the price is coloured, from the end of name to the end of the string; amount 80
        // colours "¥80起".
        style.append(name+amount);
        // 设置指定位置文字的颜色
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF19CE72")), name.length(), (name + amount).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentTv.setText(style);
    }
}
