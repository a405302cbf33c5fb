package com.dorsarel.xlzxyjb.easeIm.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * Group members with avatar and name. For the owner the last two cells are the add and remove
 * buttons: users without a username whose avatar is the icon's resource id.
 */
public class GroupMemberAdapter extends BaseQuickAdapter<EaseUser, BaseViewHolder> {
    private final boolean isOwner;

    public GroupMemberAdapter(List<EaseUser> data, boolean isOwner) {
        super(R.layout.item_group_member, data);
        this.isOwner = isOwner;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EaseUser item) {
        ImageView headIv = holder.getView(R.id.head_iv);
        if (isOwner && TextUtils.isEmpty(item.getUsername())) {
            headIv.setImageResource(Integer.parseInt(item.getAvatar()));
            holder.setText(R.id.name_tv, "");
            return;
        }
        GlideUtil.loadImage(getContext(), headIv, item.getAvatar(), 0);
        holder.setText(R.id.name_tv, TextUtils.isEmpty(item.getNickname()) ? item.getUsername() : item.getNickname());
    }
}
