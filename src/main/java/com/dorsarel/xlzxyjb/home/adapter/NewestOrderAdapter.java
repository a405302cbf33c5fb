/*
 * Renders a feed of recent bookings, each as a type badge, a time and a one-line sentence naming
 * the user and the adviser. The badge colours depend on advisers_mode. The sentence is built as a
 * SpannableStringBuilder so that only the adviser's name is tinted green before it goes to the
 * MarqueeText.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseview.MarqueeText;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.NewestOrder;

import java.util.List;

public class NewestOrderAdapter extends BaseQuickAdapter<NewestOrder, BaseViewHolder> {

    public NewestOrderAdapter(List<NewestOrder> data) {
        super(R.layout.adapter_newest_order, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NewestOrder item) {
        SuperTextView typeStv = holder.getView(R.id.type_stv);
        // advisers_mode 1 gets the yellow fill and text pair; any other value, including 0, falls
        // through to the blue pair.
        if (item.advisers_mode == 1){
            typeStv.setSolid(getContext().getResources().getColor(R.color.yellow_FFF2E8));
            typeStv.setTextColor(getContext().getResources().getColor(R.color.yellow_EEB25B));
        }else{
            typeStv.setSolid(getContext().getResources().getColor(R.color.blue_F0F9FF));
            typeStv.setTextColor(getContext().getResources().getColor(R.color.blue_1E88F5));
        }

        holder.setText(R.id.time_tv,item.createtime);

        String name = item.user_name;
        String advisers = item.advisers_name;
        MarqueeText mMqtv = holder.getView(R.id.content_tv);
        final SpannableStringBuilder style = new SpannableStringBuilder();
        // The span skips name plus the three characters of "预约了" and ends before "老师", so only the
        // adviser name is green; name "AB" and advisers "CDE" give the text "AB预约了CDE老师" and a
        // span from 5 to 8. Both names must be non-null, because their lengths are taken.
        style.append(name+"预约了"+advisers+"老师");
        // 设置指定位置文字的颜色
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF19CE72")), name.length()+3, name.length()+3+advisers.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mMqtv.setText(style);
    }
}
