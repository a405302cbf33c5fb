/*
 * Binds user-side order rows: the adviser's avatar, name and level, the order number, the server's
 * status text, an order type label from the consultation mode, and the total price. Refunded
 * orders also show a refund line. Util.orderButState sets the three buttons, which are registered
 * for child clicks.
 */
package com.dorsarel.xlzxyjb.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.order.bean.Order;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.List;

/**
 * 订单列表
 */

public class OrderAdapter extends BaseQuickAdapter<Order.DataBean, BaseViewHolder> {


    public OrderAdapter(List<Order.DataBean> data) {
        super(R.layout.adapter_order_list, data);
        // These three button ids send their taps to the host's child-click listener.
        addChildClickViewIds(R.id.but, R.id.green_but,R.id.private_chat_but);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order.DataBean item) {

        View view = helper.getView(R.id.bottom_view);
        int position = helper.getBindingAdapterPosition();

        // The bottom spacer shows only under the last row.
        if (getData().size() - 1 == position) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        ImageView head_iv = helper.getView(R.id.head_iv);
        GlideUtil.loadHead(getContext(), head_iv, item.adv_avatar);
        SuperTextView but = helper.getView(R.id.but);
        SuperTextView green_but = helper.getView(R.id.green_but);
        ImageView private_chat_but = helper.getView(R.id.private_chat_but);
//        2面对面，其余为语音
        int advisers_mode = item.advisers_mode;
        // Only mode 2 is labelled face-to-face; any other value, including 0, is labelled voice.
        String type = "语音服务订单";
        if (advisers_mode == 2) {
            type = "面对面服务订单";
        }
        helper
                //订单编号
                .setText(R.id.numbering_tv, "订单编号：" + item.code)
                //订单状态
                .setText(R.id.state_tv, item.status_text)
                .setText(R.id.name_tv, item.adv_name)
                .setText(R.id.profession_tv, item.adv_level)
                //订单详情（订单类型和咨询时长）
                .setText(R.id.detail_tv, "订单：" + type + "  时长" + item.advisers_duration + "分钟")
                //价格
                .setText(R.id.price_tv, "总价：￥" + item.amount);
        int status = item.status;
        // Status 9 (refunded) adds the refund amount line. The view is made visible here before
        // its text is set, and hidden for every other status, as rows reuse their views.
        TextView refund_amount_tv = helper.getView(R.id.refund_amount_tv);
        if (status == 9){
            refund_amount_tv.setVisibility(View.VISIBLE);
            //退款额,已退款的展示退款金额，其他的不展示
            helper.setText(R.id.refund_amount_tv, "退款额：￥" + item.refund_amount);
        } else {
            refund_amount_tv.setVisibility(View.GONE);
        }
        // Button states depend on status, mode and service_duration, all handled inside
        // Util.orderButState.
        Util.orderButState(status, advisers_mode, private_chat_but,but, green_but,item.service_duration);
    }
}
