/*
 * Shows the details of one order, fetched by the id passed in the launching intent, from one of
 * two endpoints chosen by Util.isConsultant(). The success callback stores the other party's
 * identity, the status, the mode and the timing values in fields. It sets the three buttons
 * through a Util helper. It then fills up to four RecyclerViews with rows built as a label, "#",
 * then a value. Button clicks are handed to Util together with those stored fields, so their
 * behaviour depends on the last response. EventBus messages start or end a voice call when the
 * stored voice_location is 3, and code 4 reloads the whole screen.
 */
package com.dorsarel.xlzxyjb.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.bean.EndVoice;
import com.dorsarel.xlzxyjb.order.adapter.OrderDetailAdapter;
import com.dorsarel.xlzxyjb.order.bean.ConsultantOrderDetail;
import com.dorsarel.xlzxyjb.order.bean.OrderDetail;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends MyAppCompatActivity implements View.OnClickListener {

    /**
     * Order id read from the intent's "id" extra in initView. It is sent as "order_id" on the
     * consultant request and as "id" on the other request, and it is passed to both click helpers.
     */
    private String id;
    private ImageView head_iv;
    private TextView name_tv, profession_tv, tips_tv;
    private SuperTextView but, green_but;
    private ImageView private_chat_but;
    private LinearLayout consulting_layout, bottom_layout;
    /**
     * status and advisers_mode are overwritten by every successful response and read later by
     * onClick and by the adapters built in the init*Rv methods; until the first response arrives
     * both are 0.
     */
    private int status, advisers_mode, advisers_duration;
    /**
     * Identity of the other party, shown in the header and handed to the click helpers. It comes
     * from the user fields of the consultant response or from the adv block of the other response,
     * and is null before any response.
     */
    private String username, nickname, head, advisers_id;
    /**
     * Filled only on the non-consultant path and read only by Util.orderItemClick, together with
     * appointmenttime.
     */
    private double duration, service_duration;
    private long appointmenttime;

    @Override
    public void onReceiveEvent(EventMsg event) {
        super.onReceiveEvent(event);
        // The stored position is read for every event, but only the voice codes 8 and 9 look at
        // it. A voice event is acted on here only when the value is 3, the same value this screen
        // passes to Util.orderItemClick.
        int position = SharedPreferencesUtil.getInt("voice_location");
        switch (event.getCode()) {
            case 8:
                if (position == 3) {
                    LogUtils.i("语音调用", "开始语音调用位置" + position);
                    /**
                     * 开始语音通话
                     */
                    Util.startVoice(this);
                }
                break;
            case 9:
                if (position == 3) {
                    LogUtils.i("语音调用", "结束语音调用位置" + position);
                    /**
                     * 结束语音通话
                     */
                    EndVoice endVoice = (EndVoice) event.getData();
                    Util.endVoice(this, endVoice);
                }
                break;
            case 4:
                // 刷新订单详情
                setAllData();
                break;
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        head_iv = findViewById(R.id.head_iv);
        name_tv = findViewById(R.id.name_tv);
        profession_tv = findViewById(R.id.profession_tv);
        tips_tv = findViewById(R.id.tips_tv);

        // Consultants never see the profession line; only setData writes it, using the adviser
        // level.
        if (Util.isConsultant()) {
            profession_tv.setVisibility(View.GONE);
        }

        but = findViewById(R.id.but);
        green_but = findViewById(R.id.green_but);
        private_chat_but = findViewById(R.id.private_chat_but);
        consulting_layout = findViewById(R.id.consulting_layout);
        bottom_layout = findViewById(R.id.bottom_layout);
        // All three buttons share onClick, and the Util helpers receive the clicked View to tell
        // them apart.
        but.setOnClickListener(this);
        green_but.setOnClickListener(this);
        private_chat_but.setOnClickListener(this);
    }

    /**
     * Each call builds a new layout manager and adapter, so a refresh replaces the earlier rows
     * instead of adding to them. The status is copied into the adapter at this moment, so callers
     * must assign status first; the same holds for the three methods below.
     */
    private void initDetailRv(List<String> list) {
        RecyclerView rv = findViewById(R.id.detail_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderDetailAdapter adapter = new OrderDetailAdapter(list);
        adapter.setStatus(status);
        rv.setAdapter(adapter);
    }

    private void initStateRv(List<String> list) {
        RecyclerView rv = findViewById(R.id.state_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderDetailAdapter adapter = new OrderDetailAdapter(list);
        adapter.setStatus(status);
        rv.setAdapter(adapter);
    }

    private void initConsultingRv(List<String> list) {
        RecyclerView rv = findViewById(R.id.consulting_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderDetailAdapter adapter = new OrderDetailAdapter(list);
        adapter.setStatus(status);
        rv.setAdapter(adapter);
    }

    private void initBottomRv(List<String> list) {
        RecyclerView rv = findViewById(R.id.bottom_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderDetailAdapter adapter = new OrderDetailAdapter(list);
        adapter.setStatus(status);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        /**
         * 请求订单详情
         */
        setAllData();
    }

    private void setAllData() {
        // The role is checked on every load. Both paths show the loading dialog and hide it again
        // in success and in error.
        if (Util.isConsultant()) {
            setConsultantData();
        } else {
            setData();
        }
    }

    @Override
    public void onClick(View view) {
        if (Util.isConsultant()) {
            // isClick defaults to true, so consultant clicks go through unless the launcher passed
            // false, in which case all three buttons do nothing.
            boolean isClick=getIntent().getBooleanExtra("isClick",true);
            if (isClick){
                Util.consultantOrderItemClick(this, status, advisers_mode, id, username, nickname, head, view);
            }
        } else {
            // The literal 3 is the voice_location value that onReceiveEvent checks before starting
            // or ending a call.
            Util.orderItemClick(this, status, id, username, nickname, head, view, advisers_id, advisers_mode, 3, duration, appointmenttime, service_duration);
        }
    }

    private void setTipsState() {
        // This method only ever shows the tip. setData hides it just before calling here, so after
        // a refresh that moves the status out of 1, 2, 3 and 11 the tip stays hidden.
        if (status == 1 || status == 2 || status == 3 || status == 11) {
            tips_tv.setVisibility(View.VISIBLE);
        }
    }

    private void setConsultantData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", id);
        OkGoUtil.postReqMap("https://app.example/api/advisers/orderDetails", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String s) {
                hideDialog();
                ConsultantOrderDetail bean = JsonUtil.getInstance().toObject(s, ConsultantOrderDetail.class);
                username = bean.order_user_username;
                head = bean.user_avatar;
                nickname = bean.order_user;
                GlideUtil.loadHead(OrderDetailActivity.this, head_iv, head);
                name_tv.setText(nickname);
                // status is assigned before consultantOrderButState and setTopData run, so both
                // the buttons and the new adapters see the current value.
                status = bean.status;
                advisers_mode = bean.advisers_mode;
                String type;
                // Any mode other than 2, including 0, gets the voice service label.
                if (advisers_mode == 2) {
                    type = "面对面服务";
                } else {
                    type = "语音服务";
                }
                Util.consultantOrderButState(status, advisers_mode, private_chat_but, but, green_but);
                List<String> order_info_list = new ArrayList<>();
                order_info_list.add("订单信息# " + bean.order_info);
                order_info_list.add("订单编号# " + bean.order_code);
                order_info_list.add("服务方式# " + type);
                order_info_list.add("服务时长# " + bean.advisers_duration + "分钟");
                order_info_list.add("订单金额# ￥" + bean.amount);

                List<String> order_state_list = new ArrayList<>();
                List<String> consulting_info_list = new ArrayList<>();
                String order_state;
                // pay_status 2 maps to the paid label and 3 to the refunded label. Every other
                // value, including 0, falls back to the unpaid label.
                switch (bean.pay_status) {
                    case 2:
                        order_state = "已支付";
                        break;
                    case 3:
                        order_state = "已退款";
                        break;
                    default:
                        order_state = "未支付";
                        break;
                }
                String payType;
                // pay_type 2 gives the Alipay label and anything else gives WeChat. For statuses 8
                // and 9 the same label is reused as the refund path.
                if (bean.pay_type == 2) {
                    payType = "支付宝";
                } else {
                    payType = "微信";
                }
                order_state_list.add("订单状态# " + order_state);
                order_state_list.add("下单时间# " + bean.createtime);
                // Statuses not listed, such as 1, leave the state list with only the order status
                // and order time rows. Status 3 additionally shows the consultation time as
                // unconfirmed.
                switch (status) {
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 10:
                    case 11:
                        order_state_list.add("支付方式# " + payType);
                        order_state_list.add("付款时间# " + bean.paytime);
                        break;
                    case 3:
                        order_state_list.add("支付方式# " + payType);
                        order_state_list.add("付款时间# " + bean.paytime);
                        order_state_list.add("咨询时间# 未确认");
                        break;
                    case 7:
                        order_state_list.add("取消理由# " + bean.reason);
                        order_state_list.add("取消时间# " + bean.canceltime);
                        break;
                    case 8:
                    case 9:
                        order_state_list.add("退款路径# " + payType);
                        order_state_list.add("退款金额# ￥" + bean.refund_amount);
                        order_state_list.add("退款时间# " + bean.refundtime);
                        // Only status 8 gets the extra row marking the consultation as not
                        // accepted; status 9 shares the refund rows without it.
                        if (status == 8) {
                            order_state_list.add("咨询状态# 未接受");
                        }
                        break;
                }
                setTopData(order_info_list, order_state_list);
                // For mode 2 the consultation block appears with a header row whose value is
                // blank, followed by type and content.
                if (advisers_mode == 2) {
                    consulting_layout.setVisibility(View.VISIBLE);
                    consulting_info_list.add("咨询信息# ");
                    consulting_info_list.add("咨询类型# " + bean.consult_type);
                    consulting_info_list.add("咨询内容# " + bean.consult_content);
                    initConsultingRv(consulting_info_list);
                    // Status 4 shows only the start time; statuses 5, 6 and 10 also get the end
                    // time. Any other status hides the bottom block, so a refresh clears an
                    // earlier one.
                    if (status == 4 || status == 5 || status == 6 || status == 10) {
                        List<String> list = new ArrayList<>();
                        bottom_layout.setVisibility(View.VISIBLE);
                        list.add("服务开始时间# " + bean.adviserstime);
                        if (status != 4) {
                            list.add("服务结束时间# " + bean.endtime);
                        }
                        initBottomRv(list);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } else {
                    // In non-face-to-face mode status 10 is not in this set, so its bottom block
                    // stays hidden.
                    if (status == 4 || status == 5 || status == 6) {
                        List<String> list = new ArrayList<>();
                        bottom_layout.setVisibility(View.VISIBLE);
                        // Actual duration is the difference of the two bean values, for example 30
                        // minus 12.5 gives 17.5. That value is wrapped with BigDecimal.valueOf and
                        // formatted by BaseUtil.getBigDecimal before "分钟" is appended.
                        list.add("实际咨询时长# " + BaseUtil.getBigDecimal(BigDecimal.valueOf(bean.advisers_duration - bean.duration)) + "分钟");
                        list.add("服务开始时间# " + bean.adviserstime);
                        if (status != 4) {
                            list.add("服务结束时间# " + bean.endtime);
                        }
                        initBottomRv(list);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error() {
                // On failure only the dialog is hidden. Fields and views keep their earlier
                // values, and on a first load onClick still receives the 0 and null defaults.
                hideDialog();
            }
        });
    }

    private void setTopData(List<String> order_info_list, List<String> order_state_list) {
        // The detail list and the state list are always rebuilt together, after status is set.
        initDetailRv(order_info_list);
        initStateRv(order_state_list);
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGoUtil.postReqMap("https://app.example/api/order/detail", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String s) {
                hideDialog();
                // adv, orderinfo, orderstatus and advinfo are dereferenced without checks, so a
                // response lacking any of them throws a NullPointerException inside this callback.
                OrderDetail bean = JsonUtil.getInstance().toObject(s, OrderDetail.class);
                OrderDetail.AdvBean adv = bean.adv;
                advisers_id = adv.advisers_id;
                username = adv.username;
                head = adv.avatar;
                nickname = adv.nickname;
                GlideUtil.loadHead(OrderDetailActivity.this, head_iv, head);
                name_tv.setText(nickname);
                profession_tv.setText(adv.level);
                OrderDetail.OrderinfoBean orderinfo = bean.orderinfo;
                OrderDetail.OrderstatusBean orderstatus = bean.orderstatus;
                OrderDetail.AdvinfoBean advinfo = bean.advinfo;
                appointmenttime = advinfo.appointmenttime;
                // The tip is hidden first so every load starts from hidden; setTipsState may show
                // it again, but only in mode 2.
                tips_tv.setVisibility(View.GONE);
                duration = orderinfo.duration;
                advisers_duration = orderinfo.advisers_duration;
                service_duration = orderinfo.service_duration;
                status = orderinfo.status;
                advisers_mode = orderinfo.advisers_mode;
                String type;
                if (advisers_mode == 2) {
                    setTipsState();
                    type = "面对面服务";
                } else {
                    type = "语音服务";
                }
                // Unlike the consultant variant, this button helper also receives
                // service_duration.
                Util.orderButState(status, advisers_mode, private_chat_but, but, green_but, orderinfo.service_duration);
                List<String> order_info_list = new ArrayList<>();
                order_info_list.add("订单信息# " + orderinfo.status_text);
                order_info_list.add("订单编号# " + orderinfo.code);
                order_info_list.add("服务方式# " + type);
                order_info_list.add("服务时长# " + orderinfo.advisers_duration + "分钟");
                order_info_list.add("订单金额# ￥" + orderinfo.amount);
                List<String> order_state_list = new ArrayList<>();
                List<String> consulting_info_list = new ArrayList<>();
                String payType;
                if (orderstatus.pay_type == 2) {
                    payType = "支付宝";
                } else {
                    payType = "微信";
                }
                order_state_list.add("订单状态# " + orderstatus.status_text);
                order_state_list.add("创建时间# " + orderstatus.createtime);
                // Status 5 is absent here although the consultant switch lists it, so for status 5
                // only the status and creation time rows appear.
                switch (status) {
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 10:
                    case 11:
                        order_state_list.add("支付方式# " + payType);
                        order_state_list.add("付款时间# " + orderstatus.paytime);
                        order_state_list.add("支付状态# " + orderstatus.pay_status_text);
                        break;
                    case 7:
                        order_state_list.add("取消理由# " + orderstatus.reason);
                        order_state_list.add("支付方式# " + payType);
                        order_state_list.add("付款时间# " + orderstatus.paytime);
                        order_state_list.add("支付状态# " + orderstatus.pay_status_text);
                        order_state_list.add("取消时间# " + orderstatus.canceltime);
                        break;
                    case 8:
                    case 9:
                        // Status 8 and status 9 share the same reason field but show it under
                        // different labels: refusal reason for 8 and cancellation reason for 9.
                        if (status == 8) {
                            order_state_list.add("拒绝理由# " + orderstatus.reason);
                        } else {
                            order_state_list.add("取消理由# " + orderstatus.reason);
                        }
                        order_state_list.add("支付方式# " + payType);
                        order_state_list.add("付款时间# " + orderstatus.paytime);
                        order_state_list.add("支付状态# " + orderstatus.pay_status_text);
                        order_state_list.add("退款金额# ￥" + orderstatus.refund_amount);
                        order_state_list.add("退款时间# " + orderstatus.refundtime);
                        break;
                }
                setTopData(order_info_list, order_state_list);
                if (advisers_mode == 2) {
                    consulting_layout.setVisibility(View.VISIBLE);
                    consulting_info_list.add("咨询信息# ");
                    consulting_info_list.add("服务地址# " + advinfo.address);
                    consulting_info_list.add("咨询类型# " + advinfo.type);
                    consulting_info_list.add("咨询内容# " + advinfo.question);
                    // Service date and time slot are added only for statuses above 3; for example,
                    // status 3 shows address, type and question only.
                    if (status > 3) {
                        consulting_info_list.add("服务日期# " + advinfo.adviserstime);
                        consulting_info_list.add("时间段# " + advinfo.sjd);
                    }
                    initConsultingRv(consulting_info_list);
                    if (status == 4 || status == 5 || status == 6 || status == 10) {
                        List<String> list = new ArrayList<>();
                        bottom_layout.setVisibility(View.VISIBLE);
                        list.add("服务开始时间# " + orderstatus.adviserstime);
                        if (status != 4) {
                            list.add("服务结束时间# " + orderstatus.endtime);
                        }
                        initBottomRv(list);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (status == 4 || status == 5 || status == 6) {
                        List<String> list = new ArrayList<>();
                        bottom_layout.setVisibility(View.VISIBLE);
                        // The actual duration is shown exactly as the server sends it in
                        // service_duration, while the consultant path computes it as a difference.
                        list.add("实际咨询时长# " + orderinfo.service_duration + "分钟");
                        list.add("服务开始时间# " + orderstatus.adviserstime);
                        if (status != 4) {
                            list.add("服务结束时间# " + orderstatus.endtime);
                        }
                        initBottomRv(list);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error() {
                // Same as the consultant path: the dialog closes and the screen keeps whatever the
                // last successful response set.
                hideDialog();
            }
        });
    }
}
