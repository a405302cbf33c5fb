/*
 * Drives a picture-picker grid of LocalMedia items, followed by one trailing add tile while fewer
 * than selectMax pictures are chosen. getItemCount, getItemViewType and isShowAddItem all use the
 * same rule, that the add tile sits at index list.size(), and both kinds of cell share one layout.
 * Add and delete taps are only forwarded to onPicClickListener, and the adapter never changes its
 * list itself, so the caller must update it through setList and then notify. An optional
 * OnItemClickListener receives taps on picture cells.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorsarel.xlzxyjb.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private Context context;
    private onPicClickListener mOnPicClickListener;
    private LayoutInflater mInflater;
    /**
     * The list starts empty so getItemCount works before setList is called. setList stores the
     * caller's reference, so the caller's later changes appear after a notify. It must not be
     * given null, because getItemCount calls size on it.
     */
    private List<LocalMedia> list = new ArrayList<LocalMedia>();
    /**
     * This is the cap on picked pictures, 9 by default; once the list holds this many, the add
     * tile disappears.
     */
    private int selectMax = 9;

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    public GridImageAdapter(Context context, onPicClickListener onPicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnPicClickListener = onPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give 4 cells (3 plus the add tile) and nine pictures
        // give 9 cells with no add tile. A list longer than selectMax shows all its items.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both view types, and onBindViewHolder sets what differs between them.
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Whether the given position is the trailing "add picture" item.
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_CAMERA) {
            // The add tile hides the delete area with INVISIBLE rather than GONE, so the area
            // still takes its space in the cell.
            holder.mImg.setImageResource(R.mipmap.add_img_icon);
            // 加号
            holder.mImg.setOnClickListener(v -> {
                mOnPicClickListener.onAddPicClick();
            });
            holder.ll_del.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_del.setVisibility(View.VISIBLE);
            // 删除
            holder.ll_del.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION) {
                    mOnPicClickListener.onDeletePicClick(index);
                }
            });
            // position is valid as an index here because the only index equal to list.size() is
            // the add tile, which takes the other branch.
            LocalMedia media = list.get(position);
            String path;
            // Compressed media is shown from its compressed file. The log gives that file's size
            // in whole kilobytes, so 153600 bytes logs "150k".
            if (media.isCompressed()) {
                path = media.getCompressPath();
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            } else {// 原图地址
                path = media.getPath();
            }
            // centerCrop fills the cell, the placeholder shows until loading finishes, and ALL
            // caches both the source and the transformed image on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.def_zheng_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(holder.itemView.getContext())
                    .load(path)
                    .apply(options)
                    .into(holder.mImg);
            //itemView 的点击事件
            if (mItemClickListener != null) {
                // The click listener is attached only if one was set before binding, so setting it
                // later affects only rows bound afterwards. The position is read at click time so
                // that it reflects moves made since the row was bound.
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v);
                });
            }

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_del;
        ImageView mImg;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
        }
    }

    /**
     * Optional; while it is null, tapping a picture cell gets no item click handling.
     */
    protected OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Required callback passed in through the constructor. onDeletePicClick receives the adapter
     * position of the tapped cell, which for a picture cell is its index in list.
     */
    public interface onPicClickListener {
        void onAddPicClick();

        void onDeletePicClick(int position);
    }
}
