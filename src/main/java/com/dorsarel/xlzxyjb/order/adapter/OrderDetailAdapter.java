/*
 * Renders order-detail rows, each given as a "label#value" string split into a name and a content
 * view. Colours and sizes depend on whether the current user is a consultant, on the label text,
 * and on the order status set through setStatus. The divider view shows only above the first row.
 */
package com.dorsarel.xlzxyjb.order.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Order status read during every bind; it stays 0 until setStatus is called, so it should be
     * set before the rows bind.
     */
    private int mStatus;

    public OrderDetailAdapter(List<String> data) {
        super(R.layout.adapter_order_detail_infor, data);
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        View view = helper.getView(R.id.view);
        int position = helper.getBindingAdapterPosition();
        // Only the first row shows the divider view.
        if (position == 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        TextView name_tv = helper.getView(R.id.name_tv);
        TextView content_tv = helper.getView(R.id.content_tv);
        // Black is restored first because the branches below colour only some labels, and reused
        // views would otherwise keep an old colour.
        setTextColor(content_tv, R.color.black);
        // Each item needs at least one "#": for example, "订单金额#￥100" gives name "订单金额" and content
        // "￥100". With no "#", split[1] throws ArrayIndexOutOfBoundsException, and text after a
        // second "#" is dropped.
        String[] split = item.split("#");
        String name = split[0];
        String content = split[1];
        name_tv.setText(name);
        content_tv.setText(content);
        //如果是咨询师
        if (Util.isConsultant()) {
            if (TextUtils.equals(name, "订单信息")) {
                // For consultants, order info is orange while status is 1 or 2 and green
                // otherwise, and the amount is always green.
                if (mStatus != 1 && mStatus != 2) {
                    setTextColor(content_tv, R.color.green_19CE72);
                } else {
                    setTextColor(content_tv, R.color.yellow_FF6633);
                }
            } else if (TextUtils.equals(name, "订单金额")) {
                setTextColor(content_tv, R.color.green_19CE72);
            }
            //如果是用户
        } else {
            if (TextUtils.equals(name, "服务地址")) {
                // For users, the service address is sized 10 and every other row 14, set on each
                // bind because views are reused.
                content_tv.setTextSize(10);
            } else {
                content_tv.setTextSize(14);
            }
            if (TextUtils.equals(name, "订单信息")) {
                if (mStatus == 1) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder("订单信息  (请在下单后24小时内支付，超时自动取消订单)");
                    // 使用AbsoluteSizeSpan把提示语的字体大小设为25px
                    AbsoluteSizeSpan aSizeSpan = new AbsoluteSizeSpan(25);
                    // Offsets 6 to 29 cover the whole parenthesised hint that follows "订单信息" and
                    // two spaces, so only the hint is shrunk.
                    ssb.setSpan(aSizeSpan, 6, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name_tv.setText(ssb);
                } else {
                    name_tv.setText("订单信息");
                }
            }
            if (TextUtils.equals(name, "订单信息") || TextUtils.equals(name, "订单金额")) {
                setTextColor(content_tv, R.color.green_19CE72);
            } else if (TextUtils.equals(name, "服务情况") && mStatus > 5 && mStatus < 11 || TextUtils.equals(name, "退款金额")) {
                setTextColor(content_tv, R.color.yellow_FF6633);
            }
        }
    }


    private void setTextColor(TextView tv, int textId) {
        tv.setTextColor(getContext().getResources().getColor(textId));
    }
}
