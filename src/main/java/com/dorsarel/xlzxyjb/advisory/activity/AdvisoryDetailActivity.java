/*
 * Shows an adviser's profile page in one of two modes. A consultant opened with tag 0 sees their
 * own page, loaded by setData, and can edit it. Everyone else sees the profile for the "id" extra,
 * loaded by setDetailData together with the stored coordinates. Both requests end in setViewData,
 * which fills the header, service prices, personal details, intro and the first comments. Three
 * tabs follow the scroll position using section tops captured in onWindowFocusChanged, and tapping
 * a tab scrolls to its section. Follow and chat go through a login check, and a successful follow
 * reloads the detail.
 */
package com.dorsarel.xlzxyjb.advisory.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.adapter.EvaluationAdapter;
import com.dorsarel.xlzxyjb.advisory.bean.AdvisoryDetail;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.order.activity.AllEvaluationActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：专家详情
 */
public class AdvisoryDetailActivity extends MyAppCompatActivity implements View.OnClickListener {

    private SuperTextView all_evaluation_tv;//全部评价

    private ImageView teacher_iv;
    private TextView position_tv;//工作岗位
    private TextView attention_tv;//关注/取消关注

    private ImageView unfold_iv;
    private TextView consultations_tv;
    private TextView rate_tv;//好评率
    private TextView personal_infor_tv;//个人基本信息
    private TextView personal_good_tv;
    private TextView introduction_content_tv;//简介内容
    private TextView evaluation_no_tv;
    private SuperTextView voice_stv;
    private SuperTextView voice_name_stv;//一对一咨询
    private TextView voice_price_tv;//一对一价格
    private TextView voice_tv;
    private SuperTextView face_stv;
    private SuperTextView face_name_stv;
    private TextView face_price_tv;//面对面咨询价格
    private TextView face_tv;
    private TextView distance_tv;

    private TextView edit_tv;//修改

    private TextView actionItemOne;

    private NestedScrollView detail_ns;

    private TextView service_tv;
    private TextView personal_tv;
    private TextView evaluation_tv;
    private View service_title_view;
    private View personal_title_view;
    private View evaluation_title_view;

    private LinearLayout service_layout;
    private LinearLayout personal_layout;//个人
    private LinearLayout evaluation_layout;
    /**
     * Top of the personal and evaluation sections inside the scroll content. They serve both as
     * the scroll thresholds that pick a tab and as the targets that tab taps scroll to.
     */
    private int mPersonalTop;//个人TOP
    private int mEvaluationTop;//评价

    private EvaluationAdapter mAdapter;
    private TextView year_tv;
    private TextView state_tv;

    private LinearLayout voice_price_ll;
    private LinearLayout voice_free_ll;
    private FrameLayout voice_yq_fl;
    /**
     * Read once in initView; decides whether the invite-discount frame for the voice service is
     * shown.
     */
    private Boolean isFreeVoice = false;
    /**
     * Taken from the "tag" extra, 0 when absent. For a consultant, 0 selects the own-page mode,
     * and 1 shows another profile with online status and distance.
     */
    private int tag;

    @Override
    public void onReceiveEvent(EventMsg msg) {
        super.onReceiveEvent(msg);
        // Code 5 reloads through setData, the own-page request.
        switch (msg.getCode()) {
            case 5:
                setData();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advisory_detail;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // tag has to be read before initTitleBar, which branches on it.
        tag = getIntent().getIntExtra("tag", 0);
        isFreeVoice = SharedPreferencesUtil.getBoolean("false");

        initTitleBar();
        teacher_iv = findViewById(R.id.teacher_iv);
        name_tv = findViewById(R.id.name_tv);
        position_tv = findViewById(R.id.position_tv);
        year_tv = findViewById(R.id.year_tv);
        consultations_tv = findViewById(R.id.consultations_tv);
        rate_tv = findViewById(R.id.rate_tv);

        personal_infor_tv = findViewById(R.id.personal_infor_tv);
        personal_good_tv = findViewById(R.id.personal_good_tv);

        unfold_iv = findViewById(R.id.unfold_iv);
        evaluation_no_tv = findViewById(R.id.evaluation_no_tv);

        voice_stv = findViewById(R.id.voice_stv);
        voice_name_stv = findViewById(R.id.voice_name_stv);
        voice_price_tv = findViewById(R.id.voice_price_tv);
        voice_tv = findViewById(R.id.voice_tv);


        face_stv = findViewById(R.id.face_stv);
        face_name_stv = findViewById(R.id.face_name_stv);
        face_price_tv = findViewById(R.id.face_price_tv);
        face_tv = findViewById(R.id.face_tv);

        distance_tv = findViewById(R.id.distance_tv);

        edit_tv = findViewById(R.id.edit_tv);

        attention_tv = findViewById(R.id.attention_tv);

        state_tv = findViewById(R.id.state_tv);


        // Own page: the booking bar, online status and distance are hidden and the edit action is
        // offered instead. id is not read, since setData sends no id.
        if (Util.isConsultant() && tag == 0) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            state_tv.setVisibility(View.GONE);
            distance_tv.setVisibility(View.GONE);
            edit_tv.setVisibility(View.VISIBLE);
            edit_tv.setOnClickListener(this);
        } else {
            // A consultant viewing another profile gets no booking bar, but can still follow and
            // message.
            if (Util.isConsultant()) {
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
            id = getIntent().getStringExtra("id");
            attention_tv.setOnClickListener(this);
            findViewById(R.id.letters_tv).setOnClickListener(this);
        }

        service_tv = findViewById(R.id.service_tv);
        personal_tv = findViewById(R.id.personal_tv);
        evaluation_tv = findViewById(R.id.evaluation_tv);

        introduction_content_tv = findViewById(R.id.introduction_content_tv);
        service_title_view = findViewById(R.id.service_title_view);
        personal_title_view = findViewById(R.id.personal_title_view);
        evaluation_title_view = findViewById(R.id.evaluation_title_view);

        findViewById(R.id.service_title_layout).setOnClickListener(this);
        findViewById(R.id.personal_title_layout).setOnClickListener(this);
        findViewById(R.id.evaluation_title_layout).setOnClickListener(this);
        all_evaluation_tv = findViewById(R.id.all_evaluation_tv);
        all_evaluation_tv.setOnClickListener(this);
        unfold_iv.setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);

        detail_ns = findViewById(R.id.detail_ns);

        service_layout = findViewById(R.id.service_layout);
        personal_layout = findViewById(R.id.personal_layout);
        evaluation_layout = findViewById(R.id.evaluation_layout);

        voice_price_ll = findViewById(R.id.voice_price_ll);
        voice_free_ll = findViewById(R.id.voice_free_ll);
        voice_yq_fl = findViewById(R.id.voice_yq_fl);

        // The list and scroll listener are set up last, after every view they use has been found.
        initEvaluationRv();
        initScroll();
    }

    private void initEvaluationRv() {
        // Starts with an empty list; setViewData fills it only when comments come back.
        RecyclerView evaluation_rv = findViewById(R.id.evaluation_rv);
        evaluation_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new EvaluationAdapter(new ArrayList<>());
        evaluation_rv.setAdapter(mAdapter);
    }

    private void initTitleBar() {
        TextView title_left_tv = findViewById(R.id.action_back);
        TextView tvTitle = findViewById(R.id.action_title);

        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // The own page gets a title, and a non-consultant gets the extra follow action in the
        // title bar. A consultant viewing another profile gets neither, so actionItemOne is found
        // only for non-consultants, the same condition setViewData checks before using it.
        if (Util.isConsultant() && tag == 0) {
            tvTitle.setText("我的主页");
        } else if (!Util.isConsultant()) {
            actionItemOne = findViewById(R.id.action_item_one_tv);
            actionItemOne.setVisibility(View.VISIBLE);
            actionItemOne.setOnClickListener(this);
        }
        BaseUtil.setCompoundDrawables(this, title_left_tv, R.mipmap.white_left_icon, 3);
        // The bar is made transparent, with white title text and a white back icon on top.
        findViewById(R.id.action_rl).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    protected void initData() {
        // Same branch as initView: the own page loads through setData, and any other page through
        // setDetailData using the id read there.
        if (Util.isConsultant() && tag == 0) {
            setData();
        } else {
            setDetailData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tops are read here because layout has run by the time the window gains focus,
        // whereas getTop in initView would still return 0. They are re-read on every focus change,
        // gained or lost.
        mPersonalTop = personal_layout.getTop();
        mEvaluationTop = evaluation_layout.getTop();
    }

    private void initScroll() {
        // On each scroll, a tab is highlighted only when its section is on screen and scrollY is
        // in that tab's range: service below 100 px, personal from 100 px up to mPersonalTop,
        // evaluation beyond mEvaluationTop minus 50. With mPersonalTop 800 and mEvaluationTop
        // 1200, scrollY 500 selects personal and 1160 selects evaluation. Between 800 and 1150 no
        // branch matches, so the previous tab stays lit.
        detail_ns.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            // getLocalVisibleRect overwrites this same rect with each section's visible part, so
            // only its boolean result is used for the checks.
            detail_ns.getHitRect(scrollBounds);
            if (service_layout.getLocalVisibleRect(scrollBounds)) {
                if (scrollY < 100) {
                    clearSelect();
                    selectServiceLayout();
                }
            }
            if (personal_layout.getLocalVisibleRect(scrollBounds)) {
                if (scrollY < mPersonalTop && scrollY >= 100) {
                    clearSelect();
                    selectPersonalLayout();
                }
            }
            if (evaluation_layout.getLocalVisibleRect(scrollBounds)) {
                if (scrollY > mEvaluationTop - 50) {
                    clearSelect();
                    selectEvaluationLayout();
                }
            }
        });
    }

    private void clearSelect() {
        // Every select call below follows this reset, so at most one tab is highlighted at a time.
        service_title_view.setVisibility(View.GONE);
        personal_title_view.setVisibility(View.GONE);
        evaluation_title_view.setVisibility(View.GONE);
        service_tv.setTextColor(Color.BLACK);
        personal_tv.setTextColor(Color.BLACK);
        evaluation_tv.setTextColor(Color.BLACK);
    }

    private void selectServiceLayout() {
        service_title_view.setVisibility(View.VISIBLE);
        service_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
    }

    private void selectPersonalLayout() {
        personal_title_view.setVisibility(View.VISIBLE);
        personal_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
    }

    private void selectEvaluationLayout() {
        evaluation_title_view.setVisibility(View.VISIBLE);
        evaluation_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.edit_tv:
                intent = new Intent(this, ApplyConsultantActivity.class);
                intent.putExtra("tag", 5);
                startActivity(intent);
                break;
            case R.id.unfold_iv:
                // Raises the intro to 20 lines and hides the arrow, so the intro stays expanded on
                // this screen.
                introduction_content_tv.setMaxLines(20);
                view.setVisibility(View.GONE);
                break;
            case R.id.all_evaluation_tv:
                intent = new Intent(this, AllEvaluationActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.confirm_tv:
                Util.jumpYYDetail(this, id);
                break;

            // The title-bar action and the follow button both run follow, and only after the login
            // check passes.
            case R.id.action_item_one_tv:
            case R.id.attention_tv:
                Util.isJumpLogin(this, () -> follow());
                break;
            case R.id.letters_tv:
                Util.isJumpLogin(this, () -> {
                    // Chat opens only after setViewData has stored the adviser's username.
                    if (!TextUtils.isEmpty(username)) {
                        Util.privateChat(this, username, nickname, head, false);
                    }
                });
                break;
            case R.id.service_title_layout:
                clearSelect();
                selectServiceLayout();
                // The service section sits at the top, so its target is 0. The other tabs scroll
                // to the tops captured in onWindowFocusChanged.
                detail_ns.smoothScrollTo(0, 0);
                break;
            case R.id.personal_title_layout:
                clearSelect();
                selectPersonalLayout();
                detail_ns.smoothScrollTo(0, mPersonalTop);
                break;
            case R.id.evaluation_title_layout:
                clearSelect();
                selectEvaluationLayout();
                detail_ns.smoothScrollTo(0, mEvaluationTop);
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the id, whatever the current follow state. On success the detail is reloaded, so
     * the labels reflect the returned is_follow.
     */
    private void follow() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkGoUtil.postReqMap("https://api.example/api/consulting/follow", this, params, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String value) {
                hideDialog();
                setDetailData();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Adviser id from the "id" extra. It is sent by follow, the detail request, booking and the
     * all-comments screen.
     */
    private String id;
    private TextView name_tv;

    /**
     * Requests the own-page data with no parameters and renders it through setViewData.
     */
    private void setData() {
        showDialog();
        OkGoUtil.postReq("https://api.example/api/advisers/myHome", this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String value) {
                hideDialog();
                setViewData(value);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void setDetailData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The stored coordinates go along with the id; the response's distance field is later
        // shown next to the online state.
        params.put("lng", SharedPreferencesUtil.getString("longitude"));
        params.put("lat", SharedPreferencesUtil.getString("latitude"));
        OkGoUtil.getReqMap("https://api.example/api/consulting/detail", this, params, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String value) {
                hideDialog();
                setViewData(value);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Filled by setViewData for non-consultants and passed to the private chat.
     */
    private String username;
    private String head;
    private String nickname;

    private void setViewData(String value) {
        AdvisoryDetail advisoryDetail = JsonUtil.getInstance().toObject(value, AdvisoryDetail.class);

        GlideUtil.loadHead(this, teacher_iv, advisoryDetail.avatar);
        name_tv.setText(advisoryDetail.nickname);
        String studio = advisoryDetail.studio;
        if (TextUtils.isEmpty(studio)) {
            position_tv.setText(advisoryDetail.level);
        } else {
            position_tv.setText(advisoryDetail.level + "【" + studio + "】");
        }
        year_tv.setText(advisoryDetail.work_year);
        consultations_tv.setText(advisoryDetail.advisers_num + "");
        rate_tv.setText(advisoryDetail.praise + "");
        // mode decides which service is unavailable: 1 greys out face-to-face, 2 greys out voice,
        // and any other value greys out neither. The face price is set whenever mode is not 1, and
        // the voice price whenever mode is not 2. For example, mode 2 shows the face price and
        // greys out voice, leaving the voice price text as the layout had it.
        int adviser_type = advisoryDetail.mode;
        if (adviser_type != 1) {
            if (adviser_type == 2) {
                voice_stv.setSolid(getResources().getColor(R.color.gray_d));
                // A fill colour of 0 is fully transparent, so only the grey outer background
                // shows.
                voice_name_stv.setSolid(0);
                voice_name_stv.setTextColor(getResources().getColor(R.color.gray_a));
                voice_price_tv.setTextColor(getResources().getColor(R.color.gray_a));
                voice_tv.setTextColor(getResources().getColor(R.color.gray_a));
                //邀请优惠
                if (isFreeVoice) {
                    voice_yq_fl.setVisibility(View.VISIBLE);
                } else {
                    voice_yq_fl.setVisibility(View.GONE);
                }

            }
            String scene_money = advisoryDetail.scene_money;
            face_price_tv.setText("￥" + scene_money);
        }

        if (adviser_type != 2) {
            if (adviser_type == 1) {
                face_stv.setSolid(getResources().getColor(R.color.gray_d));
                face_name_stv.setSolid(0);
                face_name_stv.setTextColor(getResources().getColor(R.color.gray_a));
                face_price_tv.setTextColor(getResources().getColor(R.color.gray_a));
                face_tv.setTextColor(getResources().getColor(R.color.gray_a));
            }
            //邀请优惠
            if (isFreeVoice) {
                voice_yq_fl.setVisibility(View.VISIBLE);
            } else {
                voice_yq_fl.setVisibility(View.GONE);
            }
            String voice_money = advisoryDetail.voice_money;
            voice_price_tv.setText("￥" + voice_money);
        }
        // Follow state and chat details are stored only for non-consultants. Online status and
        // distance are shown for non-consultants and for a consultant opened with tag 1.
        if (!Util.isConsultant() || tag == 1) {
            if (!Util.isConsultant()) {
                username = advisoryDetail.username;
                nickname = advisoryDetail.nickname;
                head = advisoryDetail.avatar;
                // is_follow 1 means already followed; any other value shows the follow prompt on
                // both buttons.
                if (advisoryDetail.is_follow == 1) {
                    actionItemOne.setText("已关注");
                    BaseUtil.setCompoundDrawables(this, attention_tv, R.mipmap.ic_zx_guanzhu, 3);
                    attention_tv.setText("已关注");
                    attention_tv.setTextColor(getResources().getColor(R.color.yellow_FFCC35));
                } else {
                    actionItemOne.setText("+关注");
                    BaseUtil.setCompoundDrawables(this, attention_tv, R.mipmap.attention_icon, 3);
                    attention_tv.setText("关注");
                    attention_tv.setTextColor(getResources().getColor(R.color.gray_9));
                    actionItemOne.setTextColor(getResources().getColor(R.color.white));
                }
            }

            int online = advisoryDetail.online_state;
            Util.setOnlineState(getContext(), online, state_tv, distance_tv, advisoryDetail.distance);
        }


        // The fields are joined with " | " exactly as they arrive, so a null field appears as the
        // text "null".
        String personal_info = advisoryDetail.level + " | " + advisoryDetail.gender + " | " + advisoryDetail.age + " | "
                + advisoryDetail.education + " | " + advisoryDetail.family;
        personal_infor_tv.setText(personal_info);

        String domains = advisoryDetail.domains;
        // A comma list becomes one entry per line with a blank line after each, e.g. "a,b" gives
        // a, blank line, b, blank line. A value with no comma is shown whole, with the same
        // trailing gap.
        if (!TextUtils.isEmpty(domains) && domains.contains(",")) {
            String[] split = domains.split(",");
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                s.append(split[i] + "\n\n");
            }
            personal_good_tv.setText(s.toString());
        } else {
            personal_good_tv.setText(domains + "\n\n");
        }
        String content = advisoryDetail.content;

        // The length is counted on the raw HTML before fromHtml converts it, so markup counts
        // toward the 160 characters that bring up the unfold arrow.
        if (content.length() > 160) {
            unfold_iv.setVisibility(View.VISIBLE);
        }
        introduction_content_tv.setText(BaseUtil.fromHtml(content));

        // comments_count is the total shown in the header, while the list holds only the comments
        // in this response; the full set opens in AllEvaluationActivity.
        evaluation_no_tv.setText(advisoryDetail.comments_count + "条");
        List<AdvisoryDetail.CommentsBean> list = advisoryDetail.comments;
        // With no comments, the adapter keeps its current list and the all-comments link is left
        // as it was.
        if (list.size() > 0) {
            all_evaluation_tv.setVisibility(View.VISIBLE);
            mAdapter.setList(list);
        }


    }


}
