/*
 * List adapter for join applications. Each row binds the avatar, the online state with distance,
 * the nickname and the level from a MemberApply. The refuse and accept buttons are registered as
 * child click views, so the hosting screen handles both through the adapter's child click listener
 * along with the tapped row's position.
 */
package com.dorsarel.xlzxyjb.workshop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.MemberApply;

import java.util.List;

/**
 * 成员申请：but 拒绝，green_but 同意
 */
public class MemberApplyAdapter extends BaseQuickAdapter<MemberApply, BaseViewHolder> {

    public MemberApplyAdapter(List<MemberApply> data) {
        super(R.layout.adapter_member_apply, data);
        // Without this registration, taps on these two buttons would not reach the child click
        // listener.
        addChildClickViewIds(R.id.but, R.id.green_but);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MemberApply item) {
        ImageView headIv = holder.getView(R.id.head_iv);
        GlideUtil.loadHead(getContext(), headIv, item.avatar);
        TextView stateTv = holder.getView(R.id.state_tv);
        TextView distanceTv = holder.getView(R.id.distance_tv);
        // The state and distance views are filled together in one call, from both the online state
        // and the distance.
        Util.setOnlineState(getContext(), item.online_state, stateTv, distanceTv, item.distance);
        holder.setText(R.id.name_tv, item.nickname)
                .setText(R.id.profession_tv, item.level);
    }
}
