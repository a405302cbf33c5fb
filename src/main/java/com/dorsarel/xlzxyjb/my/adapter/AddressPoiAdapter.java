/*
 * Binds each MySuggestionInfo to an adapter_address_poi row, showing a check mark only when the
 * suggestion is selected, then its name and a detail line built from distance and area. The check
 * state is read from the bean on every bind, so selection must be changed in the bean before the
 * adapter is notified.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.MySuggestionInfo;

import java.util.List;

public class AddressPoiAdapter extends BaseQuickAdapter<MySuggestionInfo, BaseViewHolder> {
    public AddressPoiAdapter(@Nullable List<MySuggestionInfo> data) {
        super(R.layout.adapter_address_poi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySuggestionInfo item) {
        ImageView selectImg = helper.getView(R.id.select_iv);
        // Both branches set visibility because recycled rows keep the previous item's state, so a
        // single branch could leave a stale check mark on a reused row.
        if (item.isCheck) {
            selectImg.setVisibility(View.VISIBLE);
        } else {
            selectImg.setVisibility(View.GONE);
        }
        // The detail line is built by string concatenation with no rounding, so distance 1.2 and
        // area "A" show as "1.2KM | A".
        helper.setText(R.id.name_tv, item.name)
                .setText(R.id.detail_tv, item.distance + "KM | " + item.area);
    }
}
