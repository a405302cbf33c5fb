/*
 * Shows a recommended consultant card with an avatar, online state and distance, a star rating,
 * the studio and a price. The appointment button is registered as a child-click view, so a screen
 * using this adapter can react to it separately from a tap on the whole row.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseview.RatingBar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.RecommendedConsultant;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class RecommendedConsultantAdapter extends BaseQuickAdapter<RecommendedConsultant, BaseViewHolder> {


    public RecommendedConsultantAdapter(List<RecommendedConsultant> data) {
        super(R.layout.adapter_recommended_consultant, data);
        // Taps on appointment_consultation_iv are delivered to the adapter's child-click listener
        // instead of its item-click listener.
        addChildClickViewIds(R.id.appointment_consultation_iv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecommendedConsultant item) {
        ImageView headRv = holder.getView(R.id.head_rv);
        GlideUtil.loadHead(getContext(), headRv, item.avatar);
        int onlineState = item.online_state;
        TextView stateTv = holder.getView(R.id.state_tv);
        TextView distanceTv = holder.getView(R.id.distance_tv);
        // Util.setOnlineState fills both the state and distance views from the online state and
        // distance value.
        Util.setOnlineState(getContext(), onlineState, stateTv, distanceTv, item.distance);

        RatingBar rb = holder.getView(R.id.rb);
        float fraction = item.fraction;
        // The same fraction drives both the star bar and the numeric score text below, so the two
        // always agree.
        rb.setStar(fraction);

        String abbreviationName = item.abbreviation_name;
        // A null or empty short name shows the "no studio" placeholder; otherwise the name is
        // wrapped in corner brackets, so X becomes 【X】.
        if (!TextUtils.isEmpty(abbreviationName)){
            abbreviationName = "【" + abbreviationName + "】";
        }else {
            abbreviationName =  "暂无工作室";
        }
        // The score is the float as text, e.g. 4.5 shows "4.5", and the price reads ￥ + amount +
        // "/次".
        holder.setText(R.id.teacher_tv,item.nickname)
                .setText(R.id.profession_tv,item.advisers_level)
                .setText(R.id.workshop_tv,abbreviationName)
                .setText(R.id.star_score_tv,fraction+"")
                .setText(R.id.unit_price_tv,"￥"+item.amount+"/次");
    }
}
