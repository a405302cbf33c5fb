/*
 * Binds consultant-side order rows. Each row gets a total-or-status label, a styled state line
 * chosen from status and consultation mode, and the mode icon. It then shows either a compact home
 * line or a nested OrderMiddleAdapter list whose lines depend on status. Button appearance is
 * handed to Util.consultantOrderButState, and the host sets the home and click flags to change
 * layout and detail navigation.
 */
package com.dorsarel.xlzxyjb.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.order.bean.ConsultantOrder;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class ConsultantOrderAdapter extends BaseQuickAdapter<ConsultantOrder.RowsBean, BaseViewHolder> {

    //标记该列表是哪里调用的,true首页，false订单列表
    private boolean mIsHome = false;
    
    /**
     * Passed to Util.consultantJumpDetail when a nested info line is tapped.
     */
    private boolean mIsClick = true;

    public ConsultantOrderAdapter(List<ConsultantOrder.RowsBean> data) {
        super(R.layout.adapter_consultant_order, data);
        addChildClickViewIds(R.id.but, R.id.green_but, R.id.private_chat_but);
    }


    public void isClick(boolean isClick) {
        mIsClick = isClick;
    }


    //设置是否为首页
    public void isHome(boolean isHome) {
        mIsHome = isHome;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsultantOrder.RowsBean item) {
        View view = helper.getView(R.id.bottom_view);
        // The bottom spacer shows only on the last row; for example, with 3 items only position 2
        // shows it.
        int position = helper.getBindingAdapterPosition();

        if (getData().size() - 1 == position) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        ImageView type_iv = helper.getView(R.id.type_iv);
        TextView type_tv = helper.getView(R.id.type_tv);

        TextView total_tv = helper.getView(R.id.total_tv);
        SuperTextView but = helper.getView(R.id.but);
        SuperTextView green_but = helper.getView(R.id.green_but);
        ImageView private_chat_but = helper.getView(R.id.private_chat_but);
        TextView state_tv = helper.getView(R.id.state_tv);
        TextView state_tv1 = helper.getView(R.id.state_tv1);
        ImageView head_iv = helper.getView(R.id.head_iv);
        GlideUtil.loadHead(getContext(), head_iv, item.user_avatar);
        helper.setText(R.id.name_tv, item.order_user);
        int advisers_mode = item.advisers_mode;
        int status = item.status;
        String total_price = "总价：￥" + item.amount;
        // The label defaults to the total price and is replaced for finished states: 5 and 10 both
        // read as ended, and 6, 7, 8 and 9 each have their own word. For example, status 3 keeps
        // "总价：￥" plus the amount.
        String state_text = total_price;
        //结束、完成、取消、未接受、退款的订单显示状态，其余显示总价
        if (item.status == 5 || item.status == 10) {
            state_text = "已结束";
        } else if (status == 6) {
            state_text = "已完成";
        } else if (status == 7) {
            state_text = "已取消";
        } else if (status == 8) {
            state_text = "未接受";
        } else if (status == 9) {
            state_text = "已退款";
        }
        total_tv.setText(state_text);

        // Visibility and style are reset on every bind because rows are reused. Style 0 (red tip
        // icon, orange text) is the default for any status not handled below.
        state_tv.setVisibility(View.VISIBLE);
        state_tv1.setVisibility(View.GONE);
        String content = item.order_info;
        setStateTv(state_tv, 0, content);
        // Style mapping: status 3 uses style 1, status 11 uses style 3, and status 4 uses style 2.
        // In voice mode (1), status 4 moves the text to the second state view, and status 2 in
        // face-to-face mode (2) does the same with style 0.
        if (status != 1 && status != 2) {
            if (status == 3) {
                setStateTv(state_tv, 1, content);
            } else if (status == 11) {
                setStateTv(state_tv, 3, content);
            } else if (status == 4) {
                if (advisers_mode == 1) {
                    state_tv.setVisibility(View.GONE);
                    state_tv1.setVisibility(View.VISIBLE);
                    setStateTv(state_tv1, 2, content);
                } else {
                    setStateTv(state_tv, 2, content);
                }
            }
        } else {
            if (status == 2 && advisers_mode == 2) {
                state_tv.setVisibility(View.GONE);
                state_tv1.setVisibility(View.VISIBLE);
                setStateTv(state_tv1, 0, content);
            }
        }

        if (advisers_mode == 1) {
            type_iv.setImageResource(R.mipmap.ic_home_yuyin);
            type_tv.setText("语音咨询");
        } else {
            type_iv.setImageResource(R.mipmap.ic_home_mdm);
            type_tv.setText("面对面咨询");
        }
        RecyclerView rv = helper.getView(R.id.rv);

        if (mIsHome) {
            //首页隐藏标题和列表，只展示时长&金额数据
            rv.setVisibility(View.GONE);
            helper.getView(R.id.top_layout).setVisibility(View.GONE);
            TextView home_order_tv = helper.getView(R.id.home_order_tv);
            home_order_tv.setVisibility(View.VISIBLE);
            home_order_tv.setText("时长：" + item.advisers_duration +"分钟      总价：￥" + item.amount);
        } else {
            // Every row lists duration and order time first. Statuses 5, 6 and 10 add consult time
            // and amount; 7 and 9 add cancel time and amount, with 9 adding the refund too; 11 and
            // 4 add consult time; 8 adds the amount. For example, status 9 gives four lines.
            List<String> mList = new ArrayList<>();
            mList.add("咨询时长：" + item.advisers_duration+"分钟");
            mList.add("下单时间：" + item.createtime);

            if (status == 5 || status == 10 || status == 6) {
                mList.add("咨询时间：" + item.appointmenttime);
                mList.add("订单金额：￥" + item.amount);
                //已取消
            } else if (status == 7 || status == 9) {
                mList.add("取消时间：" + item.canceltime);
                if (status == 9) {
                    mList.add("订单金额：￥" + item.amount + "    退款金额：￥" + item.refund_amount);
                } else {
                    mList.add("订单金额：￥" + item.amount);
                }
            } else if (status == 11 || status == 4) {
                mList.add("咨询时间：" + item.appointmenttime);
                //未接受
            } else if (status == 8) {
                mList.add("订单金额：￥" + item.amount);
            }
            // A fresh layout manager and nested adapter are built on every bind, so the nested
            // list always matches this row's lines.
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            OrderMiddleAdapter mAdapter = new OrderMiddleAdapter(mList);
            rv.setAdapter(mAdapter);
            // A tap on any nested line opens the order at the position captured when this row was
            // bound.
            mAdapter.setOnItemClickListener((adapter, view1, adapterPosition) -> Util.consultantJumpDetail(getContext(), getData().get(position).order_id, mIsClick));
        }
        Util.consultantOrderButState(status, advisers_mode, private_chat_but, but, green_but);
    }


    /**
     * Styles the state text by code: 1 uses a grey tip icon with black text, 2 a time icon with
     * black text, 3 a time icon with green text, and 0 or any other code a red tip icon with
     * orange text.
     */
    private void setStateTv(TextView state_tv, int state, String content) {
        int strColorId = getContext().getResources().getColor(R.color.yellow_FF6633);
        int drawableId = R.mipmap.time_icon;
        if (state == 1) {
            drawableId = R.mipmap.ic_ts_grey;
            strColorId = getContext().getResources().getColor(R.color.black);
        } else if (state == 2) {
            strColorId = getContext().getResources().getColor(R.color.black);
        } else if (state == 3) {
            strColorId = getContext().getResources().getColor(R.color.green_19CE72);
        } else {
            drawableId = R.mipmap.ic_ts_red;
        }
        BaseUtil.setCompoundDrawables(getContext(), state_tv, drawableId, 3);
        state_tv.setText(content);
        state_tv.setTextColor(strColorId);
    }
}
