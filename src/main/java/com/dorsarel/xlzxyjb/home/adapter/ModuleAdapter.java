/*
 * Shows each module as a cell from the adapter_module layout, with an icon and the module's name.
 * convert is called per visible position and fills the icon and the name from the Module bean.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.Module;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

public class ModuleAdapter extends BaseQuickAdapter<Module, BaseViewHolder> {

    public ModuleAdapter(List<Module> data) {
        super(R.layout.adapter_module, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Module item) {
        // The icon is loaded with GlideUtil's ZHENG style, which this package also uses for
        // square-ish thumbnails elsewhere. SubjectReadingAdapter uses HENG instead.
        ImageView iconIv = holder.getView(R.id.icon_iv);

        // thumb_img is resolved through Util.getFinallyPath before loading.
        GlideUtil.loadImage(getContext(), iconIv, Util.getFinallyPath(item.thumb_img) ,GlideUtil.ZHENG);
        holder.setText(R.id.name_tv,item.name);
    }
}
