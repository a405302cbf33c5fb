/*
 * Lists the user's own articles, each with thumbnail, title, content and counts, inside a
 * SlidingDelete row that exposes a delete area. Tapping the row body opens the article through
 * Util.jumpReadingDetail. Tapping delete runs delete, which shows a blocking wait dialog and posts
 * the article_id through OkGoUtil. Only on success does it close the slide menu and remove the row
 * locally; on error the dialog is dismissed and the list is left as it was.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.lormedex.baselibrary.baseview.SlidingDelete;
import com.lormedex.baselibrary.baseview.WaitDialog;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.MyArticleList;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyArticleAdapter extends BaseQuickAdapter<MyArticleList.RowsBean, BaseViewHolder> {
    public MyArticleAdapter(@Nullable List<MyArticleList.RowsBean> data) {
        super(R.layout.adapter_my_article, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyArticleList.RowsBean item) {
        // As in the collect list, the read count carries its own divider, so with read_num 120 and
        // likes_num 35 the pair reads "120   |   35".
        helper.setText(R.id.content_tv, item.content)
                .setText(R.id.eye_tv, item.read_num + "   |   ")
                .setText(R.id.like_tv, item.likes_num);
        TextView titleTv = helper.getView(R.id.title_tv);
        RoundAngleImageView imageView = helper.getView(R.id.iv);
        GlideUtil.loadImage(getContext(), imageView, Util.getFinallyPath(item.thumb_img), GlideUtil.HENG);
        titleTv.setText(item.title);
        SlidingDelete slidingDelete = helper.getView(R.id.sliding_delete);
        LinearLayout deleteLayout = helper.getView(R.id.delete_layout);
        // This row's SlidingDelete is captured so that delete can close its menu once the removal
        // succeeds.
        deleteLayout.setOnClickListener(v -> {
            // The position is read at click time so it reflects earlier removals; a row being
            // removed has none.
            int position = helper.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                delete(slidingDelete, position);
        });
        // article_id comes from the item captured at bind time, not from a lookup by position.
        helper.getView(R.id.layout).setOnClickListener(v -> {
            String article_id = item.article_id;
            Util.jumpReadingDetail(getContext(), article_id);
        });
    }

    private void delete(SlidingDelete sliding_delete, int position) {
        // setCancelable(false) keeps the dialog up until success or error dismisses it, so the
        // user cannot start a second request in the meantime.
        BaseDialog mDialog = new WaitDialog.Builder(getContext()).setCancelable(false).create();
        mDialog.show();
        Map<String, String> map = new HashMap<>();
        // The id is read before the request is sent, from whichever row is at the given position
        // at that moment.
        map.put("article_id", getData().get(position).article_id);
        OkGoUtil.postReqMap("https://vip.example/api/advisers/articleDelete", getContext(), map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                mDialog.dismiss();
                sliding_delete.fastHideMenu();
                // Removing the item from getData and then calling notifyItemRemoved lets
                // RecyclerView animate just that row. The index used is the position passed to
                // delete.
                getData().remove(position);
                notifyItemRemoved(position);
            }

            @Override
            public void error() {
                // On failure the row stays, and since fastHideMenu is not called, its slide menu
                // remains open.
                mDialog.dismiss();
            }
        });
    }

}
