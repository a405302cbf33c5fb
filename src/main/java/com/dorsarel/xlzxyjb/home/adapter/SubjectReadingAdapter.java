/*
 * Lists articles as rows with a thumbnail, a title, content, a read count and a like count.
 * Articles where is_me is set get an inline icon in front of the title. A spacer view at the
 * bottom is shown only on the last row, so the end of the list gets extra room.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.ConsultantHome;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class SubjectReadingAdapter extends BaseQuickAdapter<ConsultantHome.ArticleListBean, BaseViewHolder> {

    private boolean mIsConsultant;
    public SubjectReadingAdapter(List<ConsultantHome.ArticleListBean> data) {
        super(R.layout.adapter_subject_reading, data);
    }

    public void setType(boolean isConsultant){
        mIsConsultant = isConsultant;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConsultantHome.ArticleListBean item) {
        View bottomView = holder.getView(R.id.bottom_view);

        // The bottom spacer shows only when this holder's position equals the last index; with 5
        // items, only position 4 shows it and the others set it GONE.
        int adapterPosition = holder.getBindingAdapterPosition();
        if (getData().size() - 1 == adapterPosition){
            bottomView.setVisibility(View.VISIBLE);
        }else{
            bottomView.setVisibility(View.GONE);
        }

        // The read count carries a spaced bar separator, so it and the like count read as "120   |
        // 35".
        holder.setText(R.id.content_tv,item.content)
                .setText(R.id.eye_tv,item.read_num+"   |   ")
                .setText(R.id.like_tv,item.likes_num);

        TextView titleTv = holder.getView(R.id.title_tv);
        RoundAngleImageView iv = holder.getView(R.id.iv);
        // The thumbnail uses the HENG style, unlike the ZHENG style of the other adapters in this
        // package.
        GlideUtil.loadImage(getContext(), iv, Util.getFinallyPath(item.thumb_img) ,GlideUtil.HENG);
        String title = item.title;
        if (item.is_me){
            // ImageSpan replaces characters 0 to 2 of the four leading spaces with the icon,
            // leaving two spaces as a gap; a title T becomes icon, two spaces, then T.
            SpannableStringBuilder ssb = new SpannableStringBuilder("    " + title); //基本素材文字，写入title前面
            ssb.setSpan(new ImageSpan(getContext(), R.mipmap.my_reading_icon,ImageSpan.ALIGN_BOTTOM), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(ssb);
        }else {
            titleTv.setText(title);
        }
    }
}
