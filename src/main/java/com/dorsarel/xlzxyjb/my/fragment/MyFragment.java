/*
 * Builds the "My" tab, showing one of two layouts depending on whether Util.isConsultant() is
 * true: a regular-user page or a consultant page. switchLayout picks the layout, binds its views
 * and click listeners, and starts that role's network load. setData fills the user page and
 * getConsultantData fills the consultant page from JSON replies, and both pass the name and avatar
 * to savaHxData for the chat profile. mobile, isCheck and isHave are shared between the loaders,
 * the online switch and onClick, where they are passed on as Intent extras. Events with code 2
 * rebuild the layout, and events with code 5 patch the name, avatar or phone from
 * SharedPreferences without a network call.
 */
package com.dorsarel.xlzxyjb.my.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.RoundAngleImageView;
import com.lormedex.baselibrary.baseview.ScrollingDigitalAnimation;
import com.lormedex.baselibrary.baseview.SwitchButton;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.evaluation.activity.CollectOrShareEvaluationActivity;
import com.dorsarel.xlzxyjb.evaluation.activity.TestEvaluationActivity;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.ServicePackageActivity;
import com.dorsarel.xlzxyjb.my.activity.AboutUsActivity;
import com.dorsarel.xlzxyjb.my.activity.AddressManagementActivity;
import com.dorsarel.xlzxyjb.my.activity.AttentionActivity;
import com.dorsarel.xlzxyjb.my.activity.CollectActivity;
import com.dorsarel.xlzxyjb.my.activity.ConsultantWalletActivity;
import com.dorsarel.xlzxyjb.my.activity.FeedbackActivity;
import com.dorsarel.xlzxyjb.my.activity.HelpActivity;
import com.dorsarel.xlzxyjb.my.activity.MyArticleActivity;
import com.dorsarel.xlzxyjb.my.activity.MyCodeActivity;
import com.dorsarel.xlzxyjb.my.activity.MyFanActivity;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.my.activity.UserInformationActivity;
import com.dorsarel.xlzxyjb.my.bean.ConsultantCenter;
import com.dorsarel.xlzxyjb.my.bean.UserMy;
import com.dorsarel.xlzxyjb.order.activity.AllEvaluationActivity;
import com.dorsarel.xlzxyjb.order.activity.MyOrderActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.activity.JoinWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.MyWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.SettledInWorkShopActivity;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends MyAppFragment<MainActivity> implements View.OnClickListener {


    /**
     * Last known phone number, from either loader or from a code 5 event; SetActivity receives it
     * as the "mobile" extra and gets null if no load has finished yet.
     */
    private String mobile;

    /**
     * Service phone from the latest reply: consumer_phone for consultants, kf for users. It is
     * only stored and displayed.
     */
    private String consumer_phone;

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * Only codes 2 and 5 are handled here; every other code is left to the base class.
     */
    @Override
    public void onReceiveEvent(EventMsg msg) {
        super.onReceiveEvent(msg);

        int code = msg.getCode();
        switch (code) {
            case 2:
                // Rebuilds the page for the current role, which rebinds listeners and reloads
                // data, for example after the role or login state changes.
                switchLayout();
                break;
            case 5:
                // The payload is unboxed, so a code 5 event must carry an Integer.
                int type = (int) msg.getData();
                String nickname = SharedPreferencesUtil.getString("gzw_nickname");
                String avatar = SharedPreferencesUtil.getString("gzw_head");
                // Code 5 writes to the views of whichever role Util.isConsultant() reports now, so
                // that role's layout must already be bound by switchLayout or its fields are still
                // null.
                if (Util.isConsultant()) {
                    // For consultants, type 1 refreshes the avatar and name; any other type
                    // refreshes only the phone. Regular users always get avatar and name, whatever
                    // the type.
                    if (type == 1) {
                        GlideUtil.loadHead(getActivity(), consultant_head_iv, avatar);
                        consultant_name_tv.setText(nickname);
                    } else {
                        mobile = SharedPreferencesUtil.getString("gzw_phone");
                        consultant_phone_tv.setText(mobile);
                    }
                } else {
                    GlideUtil.loadHead(getActivity(), head_iv, avatar);
                    name_tv.setText(nickname);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Left empty: the first load runs from initView through switchLayout, and later reloads go
     * through refreshData.
     */
    @Override
    protected void initData() {

    }

    /**
     * Reloads data for the current role without rebinding views, so the matching init method must
     * already have run.
     */
    public void refreshData() {
        if (Util.isConsultant()) {
            getConsultantData();
        } else {
            setData();
        }
    }

    @Override
    protected void initView() {
        switchLayout();
    }

    /**
     * Exactly one of the two layouts is visible after this, and only that role's init method runs,
     * so only its view fields are bound.
     */
    private void switchLayout() {
        LinearLayout layout = findViewById(R.id.my_layout);
        LinearLayout conlayout = findViewById(R.id.consultant_my_layout);
        if (Util.isConsultant()) {
            layout.setVisibility(View.GONE);
            conlayout.setVisibility(View.VISIBLE);
            initConsultantMy();
        } else {
            layout.setVisibility(View.VISIBLE);
            conlayout.setVisibility(View.GONE);
            initMy();
        }
    }

    /**
     * The user-page views below are assigned only by initMy, and the consultant-page views only by
     * initConsultantMy; the role whose init has not run leaves its fields null.
     */
    private RoundAngleImageView head_iv;
    private ImageView certification_iv;
    private TextView name_tv, phone_tv, fan_tv, consultant_name_tv, consultant_phone_tv;
    private TextView consumer_phone_tv, consumer_phone_tv1;
    private ScrollingDigitalAnimation promotion_revenue_tv;
    private LinearLayout modify_layout, bottom_layout, order_layout, ckgzs_layout, ckgzs_layout1, work_layout;
    private RoundAngleImageView consultant_head_iv;
    private SuperTextView zxzt_tv;
    private SwitchButton zxzt_sb;

    /**
     * The title bar is made transparent, with a white title and no back button, on top of the user
     * header.
     */
    private void initMy() {
        TextView tv = findViewById(R.id.action_back);
        tv.setVisibility(View.GONE);
        View relativeLayout = findViewById(R.id.action_rl);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView tv1 = findViewById(R.id.action_title);
        tv1.setTextColor(getResources().getColor(R.color.white));

        head_iv = findViewById(R.id.head_iv);
        name_tv = findViewById(R.id.name_tv);
        phone_tv = findViewById(R.id.phone_tv);
        modify_layout = findViewById(R.id.modify_layout);
        bottom_layout = findViewById(R.id.bottom_layout);
        order_layout = findViewById(R.id.order_layout);
        ckgzs_layout1 = findViewById(R.id.ckgzs_layout1);
        consumer_phone_tv1 = findViewById(R.id.consumer_phone_tv1);
        // Logged-out users see a login prompt and default avatar, the profile, bottom and order
        // sections are hidden, and no request is sent. Click listeners are still registered below,
        // so tapping the header can open login.
        if (Util.isLogin()) {
            modify_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
            order_layout.setVisibility(View.VISIBLE);
            setData();
        } else {
            GlideUtil.loadImage(getActivity(), head_iv, R.mipmap.def_head, 0);
            name_tv.setText("登录/注册");
            phone_tv.setText("享受健康每一天");
            modify_layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            order_layout.setVisibility(View.GONE);
        }

        modify_layout.setOnClickListener(this);
        head_iv.setOnClickListener(this);
        name_tv.setOnClickListener(this);
        phone_tv.setOnClickListener(this);
        findViewById(R.id.follow_layout).setOnClickListener(this);
        findViewById(R.id.collect_layout).setOnClickListener(this);
        findViewById(R.id.all_order_tv).setOnClickListener(this);
        findViewById(R.id.paid_layout).setOnClickListener(this);
        findViewById(R.id.pending_layout).setOnClickListener(this);
        findViewById(R.id.consulting_layout).setOnClickListener(this);
        findViewById(R.id.completed_layout).setOnClickListener(this);
        findViewById(R.id.ckgzs_layout1).setOnClickListener(this);
        findViewById(R.id.lscp_layout).setOnClickListener(this);
        findViewById(R.id.yhxy_layout).setOnClickListener(this);
        findViewById(R.id.yszc_layout).setOnClickListener(this);
        findViewById(R.id.xtsz_layout).setOnClickListener(this);
        findViewById(R.id.yjfk_layout).setOnClickListener(this);
        findViewById(R.id.gywm_layout).setOnClickListener(this);
        findViewById(R.id.bzzx_layout).setOnClickListener(this);
    }

    /**
     * The switch listener is attached before getConsultantData, so the server reply's setChecked
     * call reaches the isCheck guard instead of firing a request.
     */
    private void initConsultantMy() {
        consultant_head_iv = findViewById(R.id.consultant_head_iv);
        consultant_name_tv = findViewById(R.id.consultant_name_tv);
        consultant_phone_tv = findViewById(R.id.consultant_phone_tv);
        zxzt_tv = findViewById(R.id.zxzt_tv);
        certification_iv = findViewById(R.id.certification_iv);
        promotion_revenue_tv = findViewById(R.id.promotion_revenue_tv);
        fan_tv = findViewById(R.id.fan_tv);
        consumer_phone_tv = findViewById(R.id.consumer_phone_tv);
        work_layout = findViewById(R.id.work_layout);
        ckgzs_layout = findViewById(R.id.ckgzs_layout);

        zxzt_sb = findViewById(R.id.zxzt_sb);
        //设置SwitchButton监听
        zxzt_sb.setOnCheckedChangeListener((compoundButton, b) -> {
            // The center reply sets isCheck before the switch, so only a user's toggle is sent.
            if (b == isCheck) {
                return;
            }
            isCheck = b;
            onlineSwitch();
        });

        getConsultantData();

        findViewById(R.id.consultant_modify_tv).setOnClickListener(this);
        findViewById(R.id.user_home_tv).setOnClickListener(this);
        findViewById(R.id.promotion_revenue_layout).setOnClickListener(this);
        findViewById(R.id.fan_layout).setOnClickListener(this);
        findViewById(R.id.qr_layout).setOnClickListener(this);
        findViewById(R.id.wallet_layout).setOnClickListener(this);
        findViewById(R.id.evaluation_layout).setOnClickListener(this);
        findViewById(R.id.article_layout).setOnClickListener(this);
        findViewById(R.id.test_evaluation_layout).setOnClickListener(this);
        findViewById(R.id.dzgl_layout).setOnClickListener(this);
        findViewById(R.id.ckcp_layout).setOnClickListener(this);
        findViewById(R.id.jrgzs_layout).setOnClickListener(this);
        findViewById(R.id.gzsrz_layout).setOnClickListener(this);
        findViewById(R.id.fwsz_layout).setOnClickListener(this);
        ckgzs_layout.setOnClickListener(this);

        findViewById(R.id.consultant_yhxy_layout).setOnClickListener(this);
        findViewById(R.id.consultant_yszc_layout).setOnClickListener(this);
        findViewById(R.id.consultant_xtsz_layout).setOnClickListener(this);
        findViewById(R.id.consultant_yjfk_layout).setOnClickListener(this);
        findViewById(R.id.consultant_gywm_layout).setOnClickListener(this);
        findViewById(R.id.consultant_bzzx_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Declared once and reused by the cases that need extras; the other cases start an
        // activity from its class only.
        Intent intent;
        switch (v.getId()) {
            case R.id.modify_layout:
            // Both edit entries share one case and branch on role: consultants open
            // ApplyConsultantActivity with tag 2, and users open UserInformationActivity.
            case R.id.consultant_modify_tv:
                if (Util.isConsultant()) {
                    intent = new Intent(getActivity(), ApplyConsultantActivity.class);
                    intent.putExtra("tag", 2);
                    startActivity(intent);
                }else {
                    startActivity(UserInformationActivity.class);
                }
                break;
            case R.id.consulting_layout:
                jumpOrder(3);
                break;
            case R.id.head_iv:
            case R.id.name_tv:
            case R.id.phone_tv:
                // The header opens login only when logged out; once logged in, taps on it do
                // nothing here.
                if (!Util.isLogin()) {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.follow_layout:
                startActivity(AttentionActivity.class);
                break;
            case R.id.collect_layout:
                startActivity(CollectActivity.class);
                break;
            case R.id.all_order_tv:
                startActivity(MyOrderActivity.class);
                break;
            case R.id.paid_layout:
                jumpOrder(1);
                break;
            case R.id.completed_layout:
                jumpOrder(4);
                break;
            case R.id.pending_layout:
                jumpOrder(2);
                break;
            case R.id.lscp_layout:
                // The destination is handed to Util.isJumpLogin as a lambda instead of being
                // started here directly; the same pattern is used for feedback and settings.
                Util.isJumpLogin(getActivity(), () -> {
                    startActivity(CollectOrShareEvaluationActivity.class);
                });
                break;
            case R.id.yhxy_layout:
            // Each shared-page entry exists in both layouts, so the user and consultant ids fall
            // through to the same case.
            case R.id.consultant_yhxy_layout:
                String user_url = "https://vip.app.example/api/common/userAgreement";
                Util.jumpWeb(getActivity(), user_url, "用户协议");
                break;
            case R.id.yszc_layout:
            case R.id.consultant_yszc_layout:
                String privacy_url = "https://vip.app.example/api/common/privacyAgreement";
                Util.jumpWeb(getActivity(), privacy_url, "隐私政策");
                break;
            case R.id.yjfk_layout:
            case R.id.consultant_yjfk_layout:
                Util.isJumpLogin(getActivity(), () -> {
                    startActivity(FeedbackActivity.class);
                });
                break;
            case R.id.gywm_layout:
            case R.id.consultant_gywm_layout:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.bzzx_layout:
            case R.id.consultant_bzzx_layout:
                startActivity(HelpActivity.class);
                break;

            case R.id.user_home_tv:
                startActivity(AdvisoryDetailActivity.class);
                break;
            case R.id.promotion_revenue_layout:
            case R.id.wallet_layout:
                startActivity(ConsultantWalletActivity.class);
                break;
            case R.id.fan_layout:
                startActivity(MyFanActivity.class);
                break;
            case R.id.qr_layout:
                startActivity(MyCodeActivity.class);
                break;
            case R.id.evaluation_layout:
                intent = new Intent(getActivity(), AllEvaluationActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.article_layout:
                startActivity(MyArticleActivity.class);
                break;
            case R.id.test_evaluation_layout:
                startActivity(TestEvaluationActivity.class);
                break;
            case R.id.dzgl_layout:
                intent = new Intent(getActivity(), AddressManagementActivity.class);
                // isHave holds the last getConsultantData result and stays false until a reply
                // arrives.
                intent.putExtra("isHave", isHave);
                startActivity(intent);
                break;
            case R.id.ckcp_layout:
                intent = new Intent(getActivity(), CollectOrShareEvaluationActivity.class);
                intent.putExtra("tag", 2);
                startActivity(intent);
                break;
            case R.id.jrgzs_layout:
                startActivity(JoinWorkShopActivity.class);
                break;
            case R.id.gzsrz_layout:
                startActivity(SettledInWorkShopActivity.class);
                break;
            case R.id.fwsz_layout:
                intent = new Intent(getActivity(), ServicePackageActivity.class);
                intent.putExtra("isHave", isHave);
                startActivity(intent);
                break;
            case R.id.xtsz_layout:
            case R.id.consultant_xtsz_layout:
                Util.isJumpLogin(getActivity(), () -> {
                    // Reads mobile when the lambda runs, so the number from the latest finished
                    // load is sent.
                    Intent setIntent = new Intent(getActivity(), SetActivity.class);
                    setIntent.putExtra("mobile", mobile);
                    startActivity(setIntent);
                });
                break;
            case R.id.ckgzs_layout:
            case R.id.ckgzs_layout1:
                startActivity(MyWorkShopActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * The index selects the order list: paid_layout sends 1, pending_layout 2, consulting_layout 3
     * and completed_layout 4. "All orders" opens MyOrderActivity with no index.
     */
    private void jumpOrder(int index) {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * Loads the consultant center data and fills every consultant view; error only hides the
     * dialog, leaving the views as they were.
     */
    private void getConsultantData() {
        showDialog();

        String url = "https://vip.app.example/api/advisers/center";
        OkGoUtil.postReq(url, getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                ConsultantCenter c = JsonUtil.getInstance().toObject(result, ConsultantCenter.class);

                // The reply is used without a null check, so a body JsonUtil cannot parse into
                // ConsultantCenter would fail here.
                String nickname = c.nickname;
                String avatar = c.avatar;

                GlideUtil.loadHead(getActivity(), consultant_head_iv, avatar);
                consultant_name_tv.setText(nickname);
                mobile = c.mobile;
                consultant_phone_tv.setText(mobile);

                savaHxData(nickname, avatar);

                // The certification badge shows only when major_state is 1; any other value hides
                // it.
                if (c.major_state == 1) {
                    certification_iv.setVisibility(View.VISIBLE);
                } else {
                    certification_iv.setVisibility(View.GONE);
                }

                // Assigning isCheck before setChecked lets the listener see b equal to isCheck and
                // return; in the other order, the server's own state would be posted straight back
                // by onlineSwitch.
                isCheck = c.online_state == 1;
                if (c.online_state == 1) {
                    zxzt_tv.setText("在线");
                    zxzt_sb.setChecked(true);
                } else {
                    zxzt_tv.setText("离线");
                    zxzt_sb.setChecked(false);
                }

                int work_apply = c.work_apply;
                // A workshop leader, or a consultant with work_apply 1, gets isHave true and sees
                // the view-workshop entry instead of the join/settle section. For example,
                // is_leader false with work_apply 0 gives isHave false and shows work_layout.
                if (c.is_leader || work_apply == 1) {
                    isHave = true;
                    work_layout.setVisibility(View.GONE);
                    ckgzs_layout.setVisibility(View.VISIBLE);
                } else {
                    isHave = false;
                    work_layout.setVisibility(View.VISIBLE);
                    ckgzs_layout.setVisibility(View.GONE);
                }

                promotion_revenue_tv.setNumberString(c.money);

                // Concatenating with "" passes text to setText; a bare int there would be treated
                // as a string resource id.
                fan_tv.setText(c.fans_count + "");
                consumer_phone = c.consumer_phone;
                consumer_phone_tv.setText(consumer_phone);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Online state as last set by the server reply or the user's toggle; onlineSwitch reads it to
     * build its request.
     */
    private boolean isCheck;
    private boolean isFirst = true, isHave = false;

    /**
     * Sends the state already stored in isCheck, so callers set isCheck first. The label changes
     * only on success, and error just hides the dialog.
     */
    private void onlineSwitch() {
        showDialog();

        String url = "https://vip.app.example/api/advisers/onlineSwitch";
        Map<String, String> map = new HashMap<>();
        // The server expects "1" for online and "2" for offline; for example, switching off sends
        // value "2".
        map.put("value", isCheck ? "1" : "2");
        OkGoUtil.postReqMap(url, getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                String status;
                if (isCheck) {
                    status = "在线";
                } else {
                    status = "离线";
                }
                zxzt_tv.setText(status);

                hideDialog();
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Builds a one-item contact list keyed by the stored "gzw_username" and passes it to
     * Util.saveHxUserInfor. Both loaders call it, so the chat profile follows the name and avatar
     * shown on this page.
     */
    private void savaHxData(String nickName, String avatar) {
        List<EaseUser> contactList = new ArrayList<>();
        EaseUser user = new EaseUser(SharedPreferencesUtil.getString("gzw_username"));
        user.setNickname(nickName);
        // The avatar is passed through Util.getFinallyPath before saving, while the page loads the
        // raw value through GlideUtil.
        user.setAvatar(Util.getFinallyPath(avatar));
        contactList.add(user);
        //保存用户信息
        Util.saveHxUserInfor(contactList);
    }

    /**
     * Loads the regular user's page; it is reached only when logged in, from initMy or
     * refreshData, and error only hides the dialog.
     */
    private void setData() {
        showDialog();

        String url = "https://vip.app.example/api/myuser/index";
        OkGoUtil.postReq(url, getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                UserMy c = JsonUtil.getInstance().toObject(result, UserMy.class);

                consumer_phone = c.kf;
                consumer_phone_tv1.setText(consumer_phone);

                // userinfo is read without a null check, so the reply must include it.
                UserMy.UserinfoBean info = c.userinfo;
                int is_work = info.is_work;
                // The view-workshop entry shows only when is_work is 1.
                if (is_work == 1) {
                    ckgzs_layout1.setVisibility(View.VISIBLE);
                } else {
                    ckgzs_layout1.setVisibility(View.GONE);
                }

                String nickname = info.nickname;
                String avatar = info.avatar;
                GlideUtil.loadHead(getActivity(), head_iv, avatar);
                name_tv.setText(nickname);
                mobile = info.mobile;
                phone_tv.setText(mobile);

                savaHxData(nickname, avatar);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
