/*
 * Runs a booking screen for one counselor, whose id arrives in the "id" intent extra: a paid voice
 * call, a paid face-to-face meeting, or a free voice line when a stored flag is set. initData
 * starts two requests. One loads the counselor's modes, unit prices and consultation types; the
 * other loads the chat account fields that the free line needs. Each card's click handler restyles
 * the cards, sets selectMode and calls getPayMoney, which recomputes money from the unit price and
 * duration and relabels the confirm button. Confirm validates the input, then either posts an
 * order and opens the prepayment screen or starts a private chat directly.
 */
package com.dorsarel.xlzxyjb.advisory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.adapter.ConsultationTypeAdapter;
import com.dorsarel.xlzxyjb.advisory.bean.AdvisoryDetail;
import com.dorsarel.xlzxyjb.advisory.bean.AppointmentConsultation;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询预约界面
 * 语音和面议二选一
 */
public class AppointmentConsultationActivity extends MyAppCompatActivity {

    private SuperTextView voice_stv, face_stv; //语音预约 面议
    private ImageView check_iv, check_iv1, head_iv, check_iv2; //语音预约 面议 用户头像
    private TextView name_tv, profession_tv, //头像 姓名 专业度
            voice_name_stv, voice_price_tv, voice_tv,   //语音预约 文案
            face_name_stv, face_price_tv, face_tv, confirm_tv, minutes_tv, voice_free1_tv, //面议预约 文案  咨询时长
            voice_free_tv, //疫情专线
            time_minutes_tv; //时长

    private RelativeLayout time_minutes_rl;
    private LinearLayout face_layout, voice_free_ll, voice_price_ll; //面对面赋值
    private FrameLayout voice_yq_fl, voice_vip_fl; //疫情和vip相关
    private SuperTextView voice_free_stv; //疫情专线
    private TextView voice_name1_stv; //疫情专线

    private String id;
    /**
     * Replaced by the server value in setData. It decides which cards respond to clicks: the voice
     * card only in mode 1 or 3, the face card only in mode 2 or 3.
     */
    private int mode = 1; //1语音 2面议 3语音和面议都有
    /**
     * createOrder sends this as the "mode" parameter. Value 4 makes getPayMoney keep the previous
     * money, and sends confirm to freeOrder when isFreeVoice is set.
     */
    private int selectMode = 1;//选择模式  1语音预约 2面议预约 4疫情专线
    /**
     * Unit prices as strings from the server: voice_money per 15-minute step and scene_money per
     * 30-minute step. setData fills only the ones the counselor's mode offers, and both stay null
     * until that request succeeds.
     */
    private String voice_money, scene_money;
    /**
     * Stays a multiple of 15 with a floor of 15. The shown code sets no ceiling, and voiceSelect
     * resets it to 15.
     */
    private int voiceMinutes = 15; //语音时长
    /**
     * Stays a multiple of 30 with a floor of 30, and faceSelect resets it to 30.
     */
    private int faceMinutes = 30; //面议时长
    /**
     * Null until getPayMoney first runs. Confirm requires BaseUtil.isMakeUp(money) before
     * ordering, and createOrder sends it as "amount".
     */
    private BigDecimal money;

    private ConsultationTypeAdapter mTypeAdapter;
    /**
     * setData swaps this for the server's list. The grid click handler keeps at most one item with
     * isCheck set.
     */
    private List<AppointmentConsultation.ConsultTypeBean> mTypeList = new ArrayList<>();
    private boolean isAgreement = true; //是否同意协议
    /**
     * Set only when confirm runs with selectMode 2, and sent only in that case by createOrder.
     */
    private String type, content; //面议的咨询类型和详细内容
    private boolean isAnonymous; //是否匿名

    /**
     * Read once in initView. It decides whether the free-line card is visible and whether its
     * styling is touched when another card is selected.
     */
    private boolean isFreeVoice = false;//当前用户是否属于疫情专线用户
    /**
     * Filled when getDetailData succeeds. freeOrder refuses to start a chat while userName is
     * still empty.
     */
    private String userName, nickName, head; //用户信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_consultation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The counselor id, sent by all three requests.
        id = getIntent().getStringExtra("id");

        //获取当前用户属性
        isFreeVoice = SharedPreferencesUtil.getBoolean("false");
        Log.e("isFreeVoice", isFreeVoice + "");

        voice_stv = findViewById(R.id.voice_stv); //语音预约
        face_stv = findViewById(R.id.face_stv); //面议预约
        check_iv = findViewById(R.id.check_iv); //语音预约选中标记
        check_iv1 = findViewById(R.id.check_iv1); //面议预约选中标记
        head_iv = findViewById(R.id.head_iv); //头像
        name_tv = findViewById(R.id.name_tv); //姓名
        profession_tv = findViewById(R.id.profession_tv); //专业度

        voice_name_stv = findViewById(R.id.voice_name_stv); //语音预约
        voice_price_tv = findViewById(R.id.voice_price_tv); //价格
        voice_tv = findViewById(R.id.voice_tv); //文字描述
        face_name_stv = findViewById(R.id.face_name_stv); //面议
        face_price_tv = findViewById(R.id.face_price_tv);
        face_tv = findViewById(R.id.face_tv);
        confirm_tv = findViewById(R.id.confirm_tv); //底部确认
        EditText problem_edit = findViewById(R.id.problem_edit); //问题输入框
        minutes_tv = findViewById(R.id.minutes_tv); //分钟
        face_layout = findViewById(R.id.face_layout); //问题和输入框的容器
        voice_free_ll = findViewById(R.id.voice_free_ll); //语音免费预约
        voice_price_ll = findViewById(R.id.voice_price_ll); //语音付费预约
        voice_free_tv = findViewById(R.id.voice_free_tv); //语音付费文案
        time_minutes_rl = findViewById(R.id.time_minutes_rl); //咨询时长标签
        time_minutes_tv = findViewById(R.id.time_minutes_tv); //咨询时长标值
        voice_yq_fl = findViewById(R.id.voice_yq_fl); //疫情专线容器
        voice_free_stv = findViewById(R.id.voice_free_stv); //疫情专线
        voice_name1_stv = findViewById(R.id.voice_name1_stv); //疫情专线名称
        voice_free1_tv = findViewById(R.id.voice_free1_tv); //疫情专线文案
        check_iv2 = findViewById(R.id.check_iv2);//疫情专线选中标记
        voice_vip_fl = findViewById(R.id.voice_vip_fl); //vip容器

        //语音预约和面议的选择
        voice_stv.setOnClickListener(v -> {
            if (mode == 3 || mode == 1) { //3需要二选一选择mode
                voiceSelect();
            }
        });

        // In mode 1, setData greys this card out, and this guard ignores clicks on it.
        face_stv.setOnClickListener(v -> {
            if (mode == 3 || mode == 2) {
                faceSelect();
            }
        });

        // This card has no mode guard. Its container is GONE unless isFreeVoice, so it only takes
        // clicks for flagged users.
        voice_free_stv.setOnClickListener(v -> {
            voiceFreeSelect(); //疫情专线（免费语音）选择
        });

        //判断用户是否属于疫情专线，并设置疫情专线和VIP的显示
        if (isFreeVoice) {
            // INVISIBLE keeps the VIP container's layout space while it stays hidden. For other
            // users GONE removes both containers.
            voice_yq_fl.setVisibility(View.VISIBLE);
            voice_vip_fl.setVisibility(View.INVISIBLE);
        } else {
            voice_yq_fl.setVisibility(View.GONE);
            voice_vip_fl.setVisibility(View.GONE);
        }

        ImageView iv_sub = findViewById(R.id.sub_iv);//减少预约时间
        ImageView iv_add = findViewById(R.id.add_iv);//增加预约时间
        // The branch depends only on selectMode: 1 uses voice steps, and any other value,
        // including 4, adjusts faceMinutes. Example: voice at 45 goes to 30. At 15, the early
        // return also skips getPayMoney, so the total is unchanged.
        iv_sub.setOnClickListener(v -> {//预约时间的减法
            if (selectMode == 1) {
                if (voiceMinutes == 15) {//语音通话最短15分钟
                    return;
                }
                voiceMinutes -= 15;//语音时间点击减少时，以15分钟为间隔
                minutes_tv.setText(voiceMinutes + "分钟");
            } else {
                if (faceMinutes == 30) {//面对面通话最短30分钟
                    return;
                }
                faceMinutes -= 30;//面议时间点击减少时，以30分钟为间隔
                minutes_tv.setText(faceMinutes + "分钟");
            }
            getPayMoney();//获取支付金额
        });
        //预约时间的加法
        iv_add.setOnClickListener(v -> {
            if (selectMode == 1) {//语音通话
                voiceMinutes += 15;//语音时间点击增加时，以15分钟为间隔
                minutes_tv.setText(voiceMinutes + "分钟");
            } else {//面对面通话
                faceMinutes += 30;//面议时间点击增加时，以30分钟为间隔
                minutes_tv.setText(faceMinutes + "分钟");
            }
            getPayMoney();//获取支付金额
        });

        initRv();

        //checkbox协议
        TextView check_tv = findViewById(R.id.check_tv);
        // Flips isAgreement and swaps the left drawable (position 3) between the selected and
        // unselected icons so the box matches the flag.
        check_tv.setOnClickListener(v -> {
            if (isAgreement) {
                BaseUtil.setCompoundDrawables(this, check_tv, R.mipmap.check_nor, 3);
                isAgreement = false;
            } else {
                BaseUtil.setCompoundDrawables(this, check_tv, R.mipmap.check_sel, 3);
                isAgreement = true;
            }
        });

        //匿名设置
        TextView anonymous_tv = findViewById(R.id.anonymous_tv);
        // Same toggle pattern for isAnonymous, which createOrder maps to is_hidden "1" (anonymous)
        // or "2".
        anonymous_tv.setOnClickListener(v -> {
            if (isAnonymous) {
                BaseUtil.setCompoundDrawables(this, anonymous_tv, R.mipmap.check_nor, 3);
                isAnonymous = false;
            } else {
                BaseUtil.setCompoundDrawables(this, anonymous_tv, R.mipmap.check_sel, 3);
                isAnonymous = true;
            }
        });

        // A face meeting needs a checked type and non-empty content before the amount check. The
        // single-select grid leaves at most one checked item, so the loop picks that item's id as
        // a string.
        confirm_tv.setOnClickListener(v -> {
            if (selectMode == 2) {
                if (mTypeList.size() > 0) {
                    for (AppointmentConsultation.ConsultTypeBean bean : mTypeList) {
                        if (bean.isCheck) {
                            type = bean.id + "";
                        }
                    }
                }
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.show("请选择咨询类型");
                    return;
                }
                content = problem_edit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入需要咨询的详细内容");
                    return;
                }
            }
            // Runs for every selectMode. In mode 4 money still holds the last paid total, because
            // getPayMoney skips recomputation there.
            if (!BaseUtil.isMakeUp(money)) {
                ToastUtils.show("金额必须大于0");
                return;
            }
            // Only the free line for a flagged user skips payment. Every other case, including
            // mode 4 without the flag, goes to createOrder.
            if (selectMode == 4 && isFreeVoice) {
                freeOrder(); //疫情，直接进入语音
            } else {
                createOrder();  //非疫情，进入付款界面
            }
        });

        //用户协议
        findViewById(R.id.agreement_tv).setOnClickListener(v -> Util.jumpWeb(this,
                "https://consult.example/api/common/userAgreement", "用户协议"));
    }

    //计算支付金额
    private void getPayMoney() {
        // The unit count is minutes divided by the step, and integer division is exact because
        // durations move only in whole steps. Example: voice_money "20" with 45 minutes gives
        // 45/15 = 3, so 60. scene_money "100" with 90 minutes gives 3, so 300. It needs setData to
        // have stored the matching price string first.
        if (selectMode != 4) {
            money = BaseUtil.getBigDecimal((selectMode == 1 ? new BigDecimal(voice_money)
                    .multiply(new BigDecimal(voiceMinutes / 15)) //语音通话的费用计算
                    : new BigDecimal(scene_money).multiply(new BigDecimal(faceMinutes / 30)) //面对面通话的费用计算
            ));
        }
        // The free line shows its name in place of an amount. Every other case shows the computed
        // total.
        if (isFreeVoice) {
            if (selectMode == 4) {
                confirm_tv.setText("疫情专线");
            } else {
                confirm_tv.setText("去支付（共计￥" + money + "）");
            }
        } else {
            confirm_tv.setText("去支付（共计￥" + money + "）");
        }
    }

    //语音预约模块
    private void voiceSelect() {
        // Choosing the card again always restarts at 15 minutes, so earlier +/- steps are lost.
        voiceMinutes = 15;//默认15分钟
        minutes_tv.setText(voiceMinutes + "分钟");
        voice_stv.setSolid(getResources().getColor(R.color.green_D1F5E3));
        check_iv.setVisibility(View.VISIBLE);
        voice_name_stv.setTextColor(getResources().getColor(R.color.green_19CE72));
        voice_price_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
        voice_free_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
        voice_tv.setTextColor(getResources().getColor(R.color.green_19CE72));

        // The face card needs resetting only in mode 3, because in the other modes it is either
        // greyed out or already unselected.
        if (mode == 3) {
            check_iv1.setVisibility(View.GONE);
            face_stv.setSolid(getResources().getColor(R.color.gray_f5));
            face_name_stv.setTextColor(getResources().getColor(R.color.black_3));
            face_price_tv.setTextColor(getResources().getColor(R.color.black));
            face_tv.setTextColor(getResources().getColor(R.color.gray_80));
            face_layout.setVisibility(View.GONE);
        }
        time_minutes_rl.setVisibility(View.VISIBLE);
        time_minutes_tv.setVisibility(View.VISIBLE);
        // The free-line card is only reset for flagged users, since it is hidden for everyone
        // else.
        if (isFreeVoice) {
            check_iv2.setVisibility(View.GONE);
            voice_free_stv.setSolid(getResources().getColor(R.color.gray_f5));
            voice_name1_stv.setTextColor(getResources().getColor(R.color.black_3));
            voice_free1_tv.setTextColor(getResources().getColor(R.color.black));
        }
        // Set before getPayMoney so the voice branch prices the 15-minute default.
        selectMode = 1;
        getPayMoney();//获取支付金额
    }

    //疫情专线界面设置（免费语音）
    private void voiceFreeSelect() {
        // The free line has no duration, so the time row is hidden. The branches below grey
        // whichever paid cards the counselor's mode shows, and mode 3 clears both check marks.
        time_minutes_rl.setVisibility(View.GONE);
        time_minutes_tv.setVisibility(View.GONE);
        if (mode == 3) {
            voice_stv.setSolid(getResources().getColor(R.color.gray_f5));
            check_iv.setVisibility(View.GONE);
            check_iv1.setVisibility(View.GONE);
            voice_name_stv.setTextColor(getResources().getColor(R.color.black_3));
            voice_price_tv.setTextColor(getResources().getColor(R.color.black));
            voice_tv.setTextColor(getResources().getColor(R.color.gray_80));
            face_stv.setSolid(getResources().getColor(R.color.gray_f5));
            face_name_stv.setTextColor(getResources().getColor(R.color.black_3));
            face_price_tv.setTextColor(getResources().getColor(R.color.black));
            face_tv.setTextColor(getResources().getColor(R.color.gray_80));
            face_layout.setVisibility(View.GONE);
        } else if (mode == 2) {
            check_iv1.setVisibility(View.GONE);
            face_stv.setSolid(getResources().getColor(R.color.gray_f5));
            face_name_stv.setTextColor(getResources().getColor(R.color.black_3));
            face_price_tv.setTextColor(getResources().getColor(R.color.black));
            face_tv.setTextColor(getResources().getColor(R.color.gray_80));
            face_layout.setVisibility(View.GONE);
        } else if (mode == 1) {
            voice_stv.setSolid(getResources().getColor(R.color.gray_f5));
            check_iv.setVisibility(View.GONE);
            voice_name_stv.setTextColor(getResources().getColor(R.color.black_3));
            voice_price_tv.setTextColor(getResources().getColor(R.color.black));
            voice_tv.setTextColor(getResources().getColor(R.color.gray_80));
        }
        if (isFreeVoice) {
            check_iv2.setVisibility(View.VISIBLE);
            voice_free_stv.setSolid(getResources().getColor(R.color.green_D1F5E3));
            voice_name1_stv.setTextColor(getResources().getColor(R.color.green_19CE72));
            voice_free1_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
        }
        // Value 4 makes getPayMoney keep money unchanged and only relabel the confirm button.
        selectMode = 4;//疫情模式
        getPayMoney();//获取支付金额
    }

    //面对面通话（面议）展示设置
    private void faceSelect() {
        // Shows the time row again, which the free line hid, and restarts the meeting at 30
        // minutes.
        time_minutes_rl.setVisibility(View.VISIBLE);
        time_minutes_tv.setVisibility(View.VISIBLE);
        faceMinutes = 30;//默认30分钟
        minutes_tv.setText(faceMinutes + "分钟");

        // Only mode 3 has an active voice card to deselect. In mode 2 setData already greyed it
        // out.
        if (mode == 3) {
            check_iv.setVisibility(View.GONE);
            voice_stv.setSolid(getResources().getColor(R.color.gray_f5));
            voice_name_stv.setTextColor(getResources().getColor(R.color.black_3));
            voice_price_tv.setTextColor(getResources().getColor(R.color.black));
            voice_free_tv.setTextColor(getResources().getColor(R.color.gray_80));
            voice_tv.setTextColor(getResources().getColor(R.color.gray_80));
        }
        face_stv.setSolid(getResources().getColor(R.color.green_D1F5E3));
        check_iv1.setVisibility(View.VISIBLE);
        face_name_stv.setTextColor(getResources().getColor(R.color.green_19CE72));
        face_price_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
        face_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
        face_layout.setVisibility(View.VISIBLE);

        if (isFreeVoice) {
            check_iv2.setVisibility(View.GONE);
            voice_free_stv.setSolid(getResources().getColor(R.color.gray_f5));
            voice_name1_stv.setTextColor(getResources().getColor(R.color.black_3));
            voice_free1_tv.setTextColor(getResources().getColor(R.color.black));
        }
        // Set before getPayMoney so the face branch prices the 30-minute default.
        selectMode = 2;
        getPayMoney();
    }

    /**
     * A four-column grid of consultation types with single selection: a click marks only the
     * clicked position and unmarks every other item.
     */
    private void initRv() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));  //网格布局
        mTypeAdapter = new ConsultationTypeAdapter(mTypeList);
        rv.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mTypeList.size(); i++) {
                AppointmentConsultation.ConsultTypeBean bean = mTypeList.get(i);
                if (i == position) {
                    bean.isCheck = true;
                } else {
                    bean.isCheck = false;
                }
            }
            // A full refresh, because both the old and the new checked item must redraw.
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
        // Both requests start together, each with its own loading dialog, and their replies may
        // arrive in either order.
        setData();
        getDetailData();
    }

    //预约详情界面信息（语音和面议）
    private void setData() {
        // Sends the counselor id and fills the header, prices and type list from the reply.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGoUtil.getReqMap("https://consult.example/api/consulting/yydetail", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                AppointmentConsultation d = JsonUtil.getInstance().toObject(result, AppointmentConsultation.class);
                // The field is replaced with the server's list. The item click handler reads
                // `mTypeList` each time, so it always works on the list that the adapter shows.
                mTypeList = d.consult_type;
                mTypeAdapter.setList(mTypeList);
                GlideUtil.loadHead(AppointmentConsultationActivity.this, head_iv, d.avatar);
                name_tv.setText(d.nickname);
                profession_tv.setText(d.level);
                // Mode 2 makes face the default selection and greys voice. Mode 1 greys face and
                // keeps the initial voice selection. Mode 3 fills both prices and stays on voice.
                // Example: mode 2 with scene_money "100" and 30 minutes gives money 100.
                mode = d.mode;
                if (mode != 1) {
                    scene_money = d.scene_money;
                    face_price_tv.setText("￥" + scene_money); //面议费用
                    if (mode == 2) {
                        confirm_tv.setText("去支付（共计￥" + scene_money + "）");
                        voice_stv.setSolid(getResources().getColor(R.color.gray_d));
                        voice_name_stv.setTextColor(getResources().getColor(R.color.gray_a));
                        voice_price_tv.setTextColor(getResources().getColor(R.color.gray_a));
                        voice_free_tv.setTextColor(getResources().getColor(R.color.gray_a));
                        voice_tv.setTextColor(getResources().getColor(R.color.gray_a));
                        faceMinutes = 30;
                        minutes_tv.setText(faceMinutes + "分钟");
                        face_stv.setSolid(getResources().getColor(R.color.green_D1F5E3));
                        check_iv1.setVisibility(View.VISIBLE);
                        check_iv.setVisibility(View.GONE);
                        face_name_stv.setTextColor(getResources().getColor(R.color.green_19CE72));
                        face_price_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
                        face_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
                        face_layout.setVisibility(View.VISIBLE);
                        selectMode = 2;
                    }
                }

                // Modes 1 and 3 offer voice. In mode 3 the default selection stays on voice, so
                // the voice price is what the label shows.
                if (mode != 2) {
                    if (mode == 1) {
                        face_stv.setSolid(getResources().getColor(R.color.gray_d));
                        face_name_stv.setTextColor(getResources().getColor(R.color.gray_a));
                        face_price_tv.setTextColor(getResources().getColor(R.color.gray_a));
                        face_tv.setTextColor(getResources().getColor(R.color.gray_a));
                    }
                    voice_money = d.voice_money;
                    voice_price_tv.setText("￥" + voice_money); //语音的预约费用
                    confirm_tv.setText("去支付（共计￥" + voice_money + "）");
                }
                // Computes the first total from whatever selectMode the branches above left, and
                // overwrites the placeholder label text.
                getPayMoney();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }


    //创建订单，跳转到支付界面
    private void createOrder() {
        // The duration defaults to the voice minutes. In face mode it is replaced by faceMinutes,
        // and the type and content are added.
        showDialog();
        Map map = new HashMap();
        map.put("id", id); //咨询师ID
        map.put("mode", selectMode + ""); //咨询模式（1：语音咨询  2：面对面咨询）
        String duratio = voiceMinutes + "";
        if (selectMode == 2) { //面对面模式
            duratio = faceMinutes + "";
            map.put("type", type);  //咨询类型id
            map.put("content", content);  //需要咨询的内容
        }
        map.put("duratio", duratio); //语音/面对面时长
        // money is never null here, because confirm calls createOrder only after
        // BaseUtil.isMakeUp(money) passes.
        map.put("amount", money.toString());//价格
        if (isAnonymous) {
            map.put("is_hidden", "1"); //匿名提问
        } else {
            map.put("is_hidden", "2"); //非匿名提问
        }
        OkGoUtil.postReqMap("https://consult.example/api/consulting/create_order", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                // The raw response string is passed as the "id" extra to the prepayment screen.
                Intent intent = new Intent(AppointmentConsultationActivity.this, PrepaymentsActivity.class);
                intent.putExtra("id", result);
                startActivity(intent);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    //专线会员疫情专线界面，进入语音进行免费咨询（没有给时长和费用的设置）
    private void freeOrder() {
        // Needs the counselor's username from getDetailData; until that request succeeds the chat
        // cannot start. A 60-minute duration is stored under "voice_duration" before
        // Util.privateChat opens the chat.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show("语音失败");
            return;
        }
        SharedPreferencesUtil.putInt("voice_duration", 60); //设置语音时长，开启语音聊天
        Util.privateChat(this, userName, nickName, head, true, true);
    }

    //预约详情信息（用户）
    private void getDetailData() {
        // Sends the counselor id with the stored longitude and latitude strings. From the reply it
        // keeps only the username, nickname and avatar that freeOrder uses.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("lng", SharedPreferencesUtil.getString("longitude"));
        map.put("lat", SharedPreferencesUtil.getString("latitude"));
        OkGoUtil.getReqMap("https://consult.example/api/consulting/detail", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                AdvisoryDetail d = JsonUtil.getInstance().toObject(result, AdvisoryDetail.class);
                userName = d.username;
                nickName = d.nickname;
                head = d.avatar;
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

}
