/*
 * Shows one consultant from search results: an avatar, online state with distance, name, level,
 * studio, years of work, consultation count and praise. The studio line uses a placeholder when no
 * studio name is present.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.SearchConsultant;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class SearchConsultantAdapter extends BaseQuickAdapter<SearchConsultant.RowsBean, BaseViewHolder> {


    public SearchConsultantAdapter(List<SearchConsultant.RowsBean> data) {
        super(R.layout.adapter_search_consultant, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SearchConsultant.RowsBean item) {
        ImageView iv = holder.getView(R.id.iv);
        // loadHead is used for the avatar rather than loadImage, and the avatar is passed without
        // Util.getFinallyPath.
        GlideUtil.loadHead(getContext(), iv, item.avatar);

        TextView stateTv = holder.getView(R.id.state_tv);
        TextView distanceTv = holder.getView(R.id.distance_tv);
        // The shared Util helper sets both the state and distance views, the same way
        // RecommendedConsultantAdapter does.
        Util.setOnlineState(getContext(), item.online_state,stateTv,distanceTv,item.distance);

        String studioName = item.studio_name;
        // A null or empty studio_name shows "暂无工作室"; otherwise it is bracketed, so S shows as 【S】.
        if (!TextUtils.isEmpty(studioName)){
            studioName = "【"+studioName+"】";
        }else {
            studioName = "暂无工作室";
        }
        // The work years, count and praise go to their views unchanged, with no units or suffix
        // added here.
        holder.setText(R.id.name_tv,item.nickname)
                .setText(R.id.profession_tv,item.level)
                .setText(R.id.workshop_tv, studioName)
                .setText(R.id.year_tv,item.work_year)
                .setText(R.id.number_tv,item.advisers_num)
                .setText(R.id.rate_tv,item.praise);
    }
}
