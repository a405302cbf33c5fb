/*
 * Binds consultant members into list rows in one of two styles, chosen by setType. Studio style
 * shows a leader or member badge and the second price text, and hides the booking icon. The
 * default style hides the badge and shows the first price text and the booking icon, whose taps
 * reach the adapter's child-click listener. Each bind also hides the divider on the last row and
 * sets the online state and distance through Util, the star rating and score, the workshop name
 * and a horizontal label list.
 */
package com.dorsarel.xlzxyjb.advisory.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseview.RatingBar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.adapter.LabelAdapter;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;

import java.util.List;

/**
 * 描述：咨询师列表
 */
public class AdvisoryAdapter extends BaseQuickAdapter<MyStudio.MembersBean, BaseViewHolder> {
    /**
     * False until setType is called. It is read on each bind, so a change affects rows bound
     * afterwards, and reaches rows already on screen only after a refresh.
     */
    private boolean mIsStudio;//是否按工作室成员样式展示

    public AdvisoryAdapter(List<MyStudio.MembersBean> data) {
        super(R.layout.adapter_advisory,data);
        // Registers the booking icon so a tap on it goes to the child-click listener instead of
        // the row click.
        addChildClickViewIds(R.id.appointment_consultation_iv);
    }

    public void setType(boolean isStudio) {
        mIsStudio = isStudio;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyStudio.MembersBean item) {
        View view = helper.getView(R.id.view);
        // Only the row at the last data position hides its divider; every other row sets it
        // visible again, because a recycled view may still be GONE.
        if (helper.getBindingAdapterPosition()==(getData().size()-1)){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        TextView position_tv = helper.getView(R.id.position_tv);
        TextView unit_price_tv = helper.getView(R.id.unit_price_tv);
        TextView unit_price_tv1 = helper.getView(R.id.unit_price_tv1);
        ImageView appointment_consultation_iv = helper.getView(R.id.appointment_consultation_iv);
        if (mIsStudio){
            position_tv.setVisibility(View.VISIBLE);
            if (item.leader_label) {
                position_tv.setText("组长");
            } else {
                position_tv.setText("组员");
            }
            // INVISIBLE rather than GONE keeps the first price text's space in the layout while
            // the second one shows.
            unit_price_tv.setVisibility(View.INVISIBLE);
            unit_price_tv1.setVisibility(View.VISIBLE);
            appointment_consultation_iv.setVisibility(View.GONE);
        }else {
            position_tv.setVisibility(View.GONE);
            unit_price_tv.setVisibility(View.VISIBLE);
            unit_price_tv1.setVisibility(View.GONE);
            appointment_consultation_iv.setVisibility(View.VISIBLE);
        }

        int online_state = item.online_state;
        TextView state_tv = helper.getView(R.id.state_tv);
        TextView distance_tv = helper.getView(R.id.distance_tv);
        Util.setOnlineState(getContext(),online_state,state_tv,distance_tv,item.distance);
        float fraction = item.fraction;
        RatingBar rb = helper.getView(R.id.rb);
        rb.setStar(fraction);

        String workshopStr = item.work;
        // An empty or null workshop name shows the no-studio text; any other name is wrapped in
        // brackets, so a name A appears as 【A】.
        if (TextUtils.isEmpty(workshopStr)){
            workshopStr = "暂无工作室";
        }else {
            workshopStr = "【"+workshopStr+"】";
        }
        ImageView head_iv = helper.getView(R.id.iv);
        GlideUtil.loadHead(getContext(),head_iv, item.avatar);
        // Both price texts get the same string, so service 200 gives ￥200起, and mIsStudio only
        // decides which one is visible. Score and count have "" appended so they are set as text
        // and not passed as ints.
        helper.setText(R.id.name_tv,item.nickname)
                .setText(R.id.profession_tv,item.level)
                .setText(R.id.workshop_tv,workshopStr)
                .setText(R.id.star_score_tv,fraction+"")
                .setText(R.id.consultation_volume_tv,item.advisers_num+"")
                .setText(R.id.unit_price_tv,"￥"+item.service+"起")
                .setText(R.id.unit_price_tv1,"￥"+item.service+"起");
        List<MyStudio.MembersBean.Label> labels = item.labels;
        // A new horizontal LabelAdapter is built on each bind when the member has labels;
        // otherwise the reused row's labels are taken away.
        RecyclerView label_rv = helper.getView(R.id.label_rv);
        if (labels!=null&&labels.size()>0){
            label_rv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            LabelAdapter labelAdapter = new LabelAdapter(labels);
            label_rv.setAdapter(labelAdapter);
        }else {
            label_rv.setAdapter(null);
        }
    }
}
