/*
 * Collects static helpers that the app's screens call for network actions, navigation and cached
 * user data, mostly through OkGoUtil POST requests whose success and error callbacks hide a shared
 * wait dialog. State passes between calls through SharedPreferencesUtil keys. saveLoginData writes
 * the token, the role and the isLogin flag that isLogin, isConsultant and getByUsername later
 * read. isVoice stores the voice order id that startVoice and endVoice read, and limitTime writes
 * the free-voice flag that isFreeVoice reads. Chat peers' nicknames and avatars are merged into
 * one JSON list that getHxNickName and getHxHead search. Order rows use paired helpers: one sets
 * button labels by status and identity, the other maps the same status and clicked view to an
 * orderOperate call.
 */
package com.dorsarel.xlzxyjb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.basecomponent.BaseDialog;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.lormedex.baselibrary.baseutils.TimeUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.CountdownView;
import com.lormedex.baselibrary.baseview.WaitDialog;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.advisory.activity.AppointmentConsultationActivity;
import com.dorsarel.xlzxyjb.advisory.activity.PrepaymentsActivity;
import com.dorsarel.xlzxyjb.dialog.CancelOrderDialog;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.dialog.InputDialog;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatActivity;
import com.dorsarel.xlzxyjb.easeIm.bean.EndVoice;
import com.dorsarel.xlzxyjb.easeIm.bean.GetInitialLetter;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.PushUtils;
import com.dorsarel.xlzxyjb.easeIm.model.LoginFragmentViewModel;
import com.dorsarel.xlzxyjb.evaluation.bean.ThreeLevel;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingDetailActivity;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.login.activity.BindPhoneActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.RegisterActivity;
import com.dorsarel.xlzxyjb.login.activity.ServicePackageActivity;
import com.dorsarel.xlzxyjb.login.bean.InforByUserName;
import com.dorsarel.xlzxyjb.login.bean.LimitTimeBean;
import com.dorsarel.xlzxyjb.login.bean.LoginData;
import com.dorsarel.xlzxyjb.login.bean.UploadPath;
import com.dorsarel.xlzxyjb.order.activity.AllEvaluationActivity;
import com.dorsarel.xlzxyjb.order.activity.EvaluationServiceActivity;
import com.dorsarel.xlzxyjb.order.activity.OrderDetailActivity;
import com.dorsarel.xlzxyjb.order.activity.PaySuccessActivity;
import com.dorsarel.xlzxyjb.order.bean.StartVoice;
import com.dorsarel.xlzxyjb.utils.umeng.Platform;
import com.dorsarel.xlzxyjb.utils.umeng.UmengClient;
import com.dorsarel.xlzxyjb.utils.umeng.UmengLogin;
import com.dorsarel.xlzxyjb.web.WebActivity;
import com.dorsarel.xlzxyjb.workshop.activity.MyWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.SettledInWorkShopActivity;
import com.hjq.toast.ToastUtils;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.ui.EaseMultipleVideoActivity;
import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.lljjcoder.bean.CustomCityData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * The single wait dialog shared by every helper here. showDialog replaces it and hideDialog
     * dismisses whichever one it holds, so a second showDialog before the first hideDialog leaves
     * the earlier dialog unreachable from this class.
     */
    public static BaseDialog mDialog;


    /**
     * 加入等待对话框
     */
    public static void showDialog(Context context) {
        // Not cancelable, so the user cannot back out while a request is running; hideDialog,
        // called from the request callbacks, is what removes it.
        mDialog = new WaitDialog.Builder(context)
                .setCancelable(false)
                .create();
        mDialog.show();    //显示对话框、
    }

    /**
     * 隐藏等待对话框
     */
    public static void hideDialog() {

        // Guards the case where showDialog was never called, so calling hideDialog first does
        // nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    /**
     * 设置在线状态
     */
    public static void setOnlineState(Context context, int consultant_state, TextView online_state_view, TextView distance_view, String distance) {
        int color = context.getResources().getColor(R.color.green_19CE72);
        String state_text;
        // The default label sits on case 1, so any state other than 2 or 3, such as 0, is shown as
        // online in green.
        switch (consultant_state) {
            default:
            case 1:  // 在线
                color = context.getResources().getColor(R.color.green_19CE72);
                state_text = "在线";
                break;

            case 2: // 离线
                color = context.getResources().getColor(R.color.gray_9);
                state_text = "离线";
                break;

            case 3: // 正忙
                color = context.getResources().getColor(R.color.red_f6);
                state_text = "正忙";
                break;
        }

        online_state_view.setText(state_text);
        online_state_view.setTextColor(color);
        // The distance view is optional. When present it shares the state colour, e.g. state 2
        // with distance "3km" shows 离线 and 距离3km, both in gray.
        if (distance_view != null) {
            distance_view.setText("距离" + distance);
            distance_view.setTextColor(color);
        }

    }

    /**
     * 开始语音接口
     */
    public static void startVoice(Context context) {

        // The order id comes from the key that isVoice stores before a voice call starts; with
        // none stored there is no order to report and no request is sent.
        String order_id = SharedPreferencesUtil.getString("is_voice_order_id");
        if (TextUtils.isEmpty(order_id)) {
            LogUtils.i("开始语音通话接口", "订单id为空");
            return;
        }

        showDialog(context);

        Map<String, String> map = new HashMap<>();
        map.put("id", order_id);
        OkGoUtil.postReqMap("https://app-server.example/api/order/startvoice", context, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // The server's duration is kept under voice_duration for later reads; a reply that
                // does not parse leaves the earlier value in place.
                StartVoice startVoice = JsonUtil.JsonToObj(data, StartVoice.class);
                if (startVoice != null) {
                    SharedPreferencesUtil.putInt("voice_duration", startVoice.duration);
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });

    }


    /**
     * 挂断语音通话
     */
    public static void endVoice(Context context, EndVoice endVoice) {

        String order_id = SharedPreferencesUtil.getString("is_voice_order_id");
        if (TextUtils.isEmpty(order_id)) {
            LogUtils.i("语音订单结束接口", "订单id为空");
            return;
        }

        // The order id check comes first, so with no stored id even a null endVoice produces no
        // toast.
        if (endVoice == null) {
            ToastUtils.show("挂断出错");
            return;
        }

        showDialog(context);

        Map<String, String> map = new HashMap<>();
        map.put("id", order_id);
        // Call length and end type are sent as text through string concatenation, e.g. a callTime
        // of 95 is sent as "95".
        map.put("duration", endVoice.callTime + "");
        map.put("type", endVoice.type + "");
        OkGoUtil.postReqMap("https://app-server.example/api/order/endvoice", context, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // Only the literal reply 1 produces the ended-service toast; any other successful
                // reply is silent.
                if (data.equals("1")) {
                    ToastUtils.show("本次咨询服务已结束");
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });

    }

    /**
     * 系统通知跳转页面
     */
    public static void systemJump(Activity context, int type, String id) {

        // Notification types 2 and 4 have no target screen and return before any Intent is built.
        if (type == 2 || type == 4) return;

        Intent intent = new Intent();
        switch (type) {
            case 1: // 订单通知
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("id", id);
                break;

            case 3: // 服务包
                intent.setClass(context, ServicePackageActivity.class);
                intent.putExtra("isHave", false);
                break;

            case 5: // 咨询师申请
                intent.setClass(context, ApplyConsultantActivity.class);
                intent.putExtra("tag", 1);
                break;

            case 6: // 我的工坊
                intent.setClass(context, MyWorkShopActivity.class);
                break;

            case 7: // 入驻工坊
                intent.setClass(context, SettledInWorkShopActivity.class);
                intent.putExtra("tag", 2);
                break;

            // Types 8 and 9 share the payment-result screen; 9 adds tag 1 to tell the two apart.
            case 8:
            case 9:
                intent.setClass(context, PaySuccessActivity.class);
                intent.putExtra("id", id);
                if (type == 9) intent.putExtra("tag", 1);
                break;

            case 10:
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("id", id);
                break;
        }
        context.startActivity(intent);
    }

    /**
     * 退出登录
     */
    public static void loginOut(Activity activity) {
        // Runs deleteShared before the event (2, 1) is posted and MainActivity is started, so
        // subscribers see the preferences after deletion; saveLoginData posts (2, 0) for the
        // opposite change.
        SharedPreferencesUtil.deleteShared();
        EventBusUtil.post(new EventMsg<Integer>(2, 1));
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * 通过微信登录
     */
    public static void loginWx(boolean isRegister, Activity activity, boolean isConsultant, OnReturnLoginDataListener listener) {
        // Hands WeChat authorisation to UmengClient. Only onSucceed continues to the server login,
        // while errors and cancel end with a toast.
        UmengClient.login(activity, Platform.WECHAT, new UmengLogin.OnLoginListener() {
            @Override
            public void onSucceed(Platform platform, UmengLogin.LoginData data) {

                setWechatLogin(isRegister, activity, isConsultant, data, listener);

            }

            @Override
            public void onError(Platform platform, Throwable t) {

                // The error is matched on its toString text, so a not-installed failure is told
                // apart from other authorisation failures by the substring Is not installed.
                if (t.toString().contains("Is not installed")) {
                    ToastUtils.show("未安装微信");
                } else {
                    ToastUtils.show("授权失败");
                }

            }

            @Override
            public void onCancel(Platform platform) {

                ToastUtils.show("取消授权");

            }
        });

    }

    /**
     * 调用微信登录接口
     */
    public static void setWechatLogin(boolean isRegister, Activity activity, boolean isConsultant, UmengLogin.LoginData loginData, OnReturnLoginDataListener listener) {
        showDialog(activity);
        Map<String, String> map = new HashMap<>();
        // Role code sent to the server: 2 when logging in as a consultant, 1 otherwise. The same
        // code is forwarded to the bind-phone screen.
        int type = isConsultant ? 2 : 1;
        map.put("type", type + "");
        map.put("openid", loginData.getId());
        // Plain-text replies 10001 to 10004 are status codes checked before any JSON parsing;
        // anything else is treated as LoginData JSON.
        OkGoUtil.postReqMap("https://app-server.example/api/user/wechatLogin", activity, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                hideDialog();

                // 还没有绑定手机号时
                if (data.equals("10001")) {
                    // An openid with no bound phone goes to BindPhoneActivity with the role and
                    // openid, and the calling screen is finished only when the flow came from
                    // registration.
                    Intent intent = new Intent(activity, BindPhoneActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("openid", loginData.getId());
                    activity.startActivity(intent);

                    if (isRegister) activity.finish();

                } else if (data.equals("10002")) {
                    ToastUtils.show("该账号已停用");

                } else if (data.equals("10003")) {
                    ToastUtils.show("该账号不是普通用户");

                } else if (data.equals("10004")) {
                    ToastUtils.show("该账号不是咨询师");

                } else {

                    // The parsed result is handed to the caller's listener without being saved
                    // here; storing it is left to the listener.
                    LoginData loginData = JsonUtil.getInstance().toObject(data, LoginData.class);

                    listener.onReturn(loginData);

                }

            }

            @Override
            public void error() {
                hideDialog();

            }
        });

    }

    /**
     * 跳转至咨询师申请
     */
    public static void jumpSubmit(Activity context, LoginData loginData, LoginFragmentViewModel loginFragmentViewModel, boolean otherLogin) {

        // Only type 2 accounts are screened. examine_status 0 or 3 opens the application form and
        // 1 shows a waiting toast. Everything else, including type 2 with status 2 and any other
        // type, goes on to the IM login.
        int examine_status = loginData.examine_status;
        int type = loginData.type;
        // 表示未填写 || 表示审核不通过
        if (type == 2 && examine_status == 0 || (type == 2 && examine_status == 3)) {

            // Token and username are saved before the form opens, while isLogin and user_state
            // stay unwritten because saveLoginData is not reached on this path.
            SharedPreferencesUtil.putString("token", loginData.token);       // 保存token
            SharedPreferencesUtil.putString("gzw_username", loginData.username);       // 保存用户名

            Intent intent = new Intent(context, ApplyConsultantActivity.class);
            // The whole LoginData travels to the form as JSON under mLoginData; status 3 also sets
            // tag 1 and shows the rejection toast.
            intent.putExtra("mLoginData", JsonUtil.ObjToJson(loginData));

            if (examine_status == 3) {
                intent.putExtra("tag", 1);   // 标记审核不通过
                ToastUtils.show("您提交的信息被拒绝，请重新提交或咨询客服！");
            }
            context.startActivity(intent);

            // otherLogin keeps the calling screen open; otherwise it is finished after navigating.
            if (!otherLogin) context.finish();

        } else if (type == 2 && examine_status == 1) {   // 表示审核中

            ToastUtils.show("您的信息还未通过审核，请耐心等待审核，谢谢您的配合！");

            if (!otherLogin) context.finish();

        } else {

            // 环信登录
            loginFragmentViewModel.login(loginData.username, "YOUR_IM_PASSWORD", false);

        }

    }

    /**
     * 百度定位
     */
    public static LocationClient initBaiduMap(Context activity, OnLocationListener listener) {
        // Uses the application context, so the passed screen itself is not handed to the client.
        // The returned client has already been started, and stopping it is up to the caller.
        LocationClient mLocationClient = new LocationClient(activity.getApplicationContext());
        //  给LocationClient注册定位监听器
        BDAbstractLocationListener myListener = new BDAbstractLocationListener() {

            // Every fix is saved to preferences before the optional listener sees it, so the
            // stored coordinates are current when the listener runs.
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                // 保存用户经纬度
                saveLatAndLng(bdLocation);

                if (listener != null) {
                    listener.onReturn(bdLocation);
                }

            }

        };
        mLocationClient.registerLocationListener(myListener);

        // 可选配置
        LocationClientOption option = new LocationClientOption();
        // bd09ll requests Baidu coordinates as latitude and longitude; address lookup and GPS are
        // switched on as well.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);

        mLocationClient.setLocOption(option);
        mLocationClient.start();

        return mLocationClient;

    }

    /**
     * 保存用户的经纬度
     */
    public static void saveLatAndLng(BDLocation location) {

        // 用户的经纬度信息
        double latitude = location.getLatitude();
        // Coordinates are stored as strings by concatenation, e.g. 39.9 becomes "39.9", so readers
        // must parse them back to double.
        double longitude = location.getLongitude();

        // 保存用户的经纬度
        SharedPreferencesUtil.putString("latitude", latitude + "");
        SharedPreferencesUtil.putString("longitude", longitude + "");

        location.getRadius();
        location.getCoorType();
        location.getLocType();

    }

    /**
     * 设置《用户协议》以及《隐私协议》
     */
    public static void setAgreementTv(Context context, TextView agreement_view, int type) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String appName = context.getResources().getString(R.string.app_name);
        String textContent = "欢迎您使用" + appName + "APP,请您充分阅读并理解《用户协议》及《隐私政策》";
        // Default prefix: 5 characters for 欢迎您使用, plus the app name, 4 for APP, and 9 for
        // 请您充分阅读并理解, i.e. appName.length() + 18. An app name of 4 characters therefore puts 《用户协议》
        // at index 22.
        int linkStart = appName.length() + 18;  // 《用户协议》之前的文字长度
        // Length of "《用户协议》及": 6 for the bracketed title plus 1 for "及". The second span starts
        // this far after linkStart, so it covers 《隐私政策》 through to the end of the text.
        int offset = 7;   // 《用户协议》及 的长度
        // Each listed type replaces both the text and the start index. Type 1 has 5 characters
        // before the first link, so 《用户协议》 spans 5 to 11, 及 sits at 11 and 《隐私政策》 runs from 12 to
        // the end at 18. Type 2 is the same with 7.
        switch (type) {
            case 1:
                linkStart = 5;
                textContent = "登录即同意" + "《用户协议》及《隐私政策》";
                break;

            case 2:
                linkStart = 7;
                textContent = "我已阅读并同意" + "《用户协议》及《隐私政策》";
                break;

            case 3:
                linkStart = 6;
                // Type 3 has a single link. offset 0 makes the second span start at 6, covering
                // 立即注册 from 6 to 10, and the tap opens registration instead of a web page.
                textContent = "还没有账号？立即注册";
                offset = 0;
                break;
        }

        builder.append(textContent);

        //当type！=3 设置可点击的绿色部分
        if (type != 3) {
            // The first span is exactly six characters, the length of 《用户协议》, so it never reaches
            // the privacy title.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    jumpWeb(context, "https://app-server.example/api/common/userAgreement", "用户协议");

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    int green = context.getResources().getColor(R.color.green_19CE72);
                    ds.setColor(green);             // 设置文本颜色
                    ds.setUnderlineText(false);     // 去掉下划线
                    ds.setFakeBoldText(true);       // 设置加粗
                }

            }, linkStart, linkStart + 6, 0);
        }

        // The second span runs to the end of the text, so it covers 《隐私政策》 for types other than 3
        // and 立即注册 for type 3.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (type == 3) {
                    context.startActivity(new Intent(context, RegisterActivity.class));
                } else {
                    jumpWeb(context, "https://app-server.example/api/common/privacyAgreement", "隐私政策");
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int green = context.getResources().getColor(R.color.green_19CE72);
                ds.setColor(green);             // 设置文本颜色
                ds.setUnderlineText(false);     // 去掉下划线
                ds.setFakeBoldText(true);       // 设置加粗
            }

        }, linkStart + offset, textContent.length(), 0);

        //设置部分文字点击事件
        agreement_view.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just above is what delivers taps to the ClickableSpans; the
        // text is set as SPANNABLE so the spans are kept.
        agreement_view.setText(builder, TextView.BufferType.SPANNABLE);

    }

    /**
     * 根据用户名更新环信用户信息
     */
    public static void getByUsername(Context context, String username) {
        // Returns without a request when nobody is logged in, leaving the cache untouched.
        if (!isLogin()) return;
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        OkGoUtil.postReqMap("https://app-server.example/api/user/getByUserName", context, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                InforByUserName inforByUserName = JsonUtil.getInstance().toObject(data, InforByUserName.class);
                EaseUser easeUser = new EaseUser(username);
                // The avatar path is turned into a full address by getFinallyPath before caching.
                // saveHxUserInfor then merges this user, keeping it over an older cached entry
                // with the same username.
                easeUser.setAvatar(Util.getFinallyPath(inforByUserName.avatar));
                easeUser.setNickname(inforByUserName.nickname);

                List<EaseUser> list = new ArrayList<>();
                list.add(easeUser);

                // 保存本地环信用户信息
                Util.saveHxUserInfor(list);

            }

            @Override
            public void error() {
            }
        });
    }

    /**
     * 获取多个用户信息
     */
    public static void getInforByUserNames(Context context, String usernames, OnUpdateListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("usernames", usernames);
        OkGoUtil.postReqMap("https://app-server.example/api/user/getByUserNames", context, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                List<InforByUserName> list = JsonUtil.toList(data, InforByUserName.class);

                // An empty result stops here, so the listener is not called and the cache is
                // unchanged.
                if (list.size() == 0) return;

                List<EaseUser> upUserList = new ArrayList<>();
                for (InforByUserName inforByUserName : list) {
                    EaseUser easeUser = new EaseUser(inforByUserName.username);
                    easeUser.setAvatar(Util.getFinallyPath(inforByUserName.avatar));
                    easeUser.setNickname(inforByUserName.nickname);
                    upUserList.add(easeUser);
                }

                Util.saveHxUserInfor(upUserList);

                // The listener runs only after the merged cache is saved, so getHxNickName called
                // inside it already sees the new names.
                if (listener != null) listener.onUpdate();

            }

            @Override
            public void error() {
            }
        });
    }


    /**
     * 获取行业
     */
    public static void getThreeLevel(Context context, OnReturnDataListener listener) {

        showDialog(context);

        OkGoUtil.postReq("https://app-server.example/api/common/userBusiness", context, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                hideDialog();

                List<ThreeLevel> list = JsonUtil.toList(data, ThreeLevel.class);

                if (list.size() == 0) {
                    ToastUtils.show("数据为空");
                    return;
                }

                // Builds a three-level tree for the picker. Each top-level item becomes a
                // CustomCityData whose list holds its second-level items, and each of those holds
                // its third-level items; ids are turned into strings.
                List<CustomCityData> provinceList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    ThreeLevel firstLevel = list.get(i);
                    CustomCityData customCityData = new CustomCityData(firstLevel.id + "", firstLevel.name);

                    List<CustomCityData> cityList = new ArrayList<>();

                    List<ThreeLevel.ChildlistBeanX> secondLevelList = firstLevel.childlist;

                    // Missing or empty child lists give an empty list rather than null, so every
                    // node built here carries a non-null list.
                    if (secondLevelList != null && secondLevelList.size() > 0) {
                        for (int j = 0; j < secondLevelList.size(); j++) {

                            ThreeLevel.ChildlistBeanX secondLevel = secondLevelList.get(j);

                            CustomCityData cityBean = new CustomCityData(secondLevel.id + "", secondLevel.name);

                            List<CustomCityData> districtList = new ArrayList<>();

                            List<ThreeLevel.ChildlistBeanX.ChildlistBean> childlist = secondLevel.childlist;  // 三级列表

                            if (childlist != null && childlist.size() > 0) {
                                for (int k = 0; k < childlist.size(); k++) {
                                    ThreeLevel.ChildlistBeanX.ChildlistBean childlistBean = childlist.get(k);
                                    districtList.add(new CustomCityData(childlistBean.id + "", childlistBean.name));
                                }

                            }

                            cityBean.setList(districtList);
                            cityList.add(cityBean);

                        }

                    }

                    customCityData.setList(cityList);
                    provinceList.add(customCityData);

                }

                // The picker's three selected levels go straight to the caller's listener through
                // a method reference.
                BaseUtil.initShowPicker(context, provinceList, listener::onReturn);

            }

            @Override
            public void error() {
                hideDialog();

            }
        });
    }

    /**
     * 设置文本
     */
    public static void setText(TextView mTitleView, String mTitle) {

        // A null or empty title leaves the view's current text and colour alone; only a non-empty
        // title switches the colour to black.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setTextColor(Color.BLACK);
        }

    }

    /**
     * 编辑成功后回传
     */
    public static void forResult(Activity activity) {

        // Returns the screen's own launch Intent as result data with isEdit set, then finishes, so
        // the caller receives RESULT_OK together with every extra it originally passed.
        Intent intent = activity.getIntent();
        intent.putExtra("isEdit", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }

    /**
     * webActivity跳转
     */
    public static void jumpWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 跳转到资讯详情页
     */
    public static void jumpDetail(Context context, int id) {
        Intent intent = new Intent(context, AdvisoryDetailActivity.class);
        // The int id is sent as a String extra, so the detail screen reads it as text;
        // jumpReadingDetail passes its String id unchanged.
        intent.putExtra("id", id + "");
        context.startActivity(intent);
    }

    /**
     * 跳转到热门专题文章详情页
     */
    public static void jumpReadingDetail(Context context, String id) {
        Intent intent = new Intent(context, SubjectReadingDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 跳转到详情页
     */
    public static void consultantJumpDetail(Context context, int id, boolean isClick) {
        // As in jumpDetail, the id goes as text, alongside the isClick flag.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", id + "");
        intent.putExtra("isClick", isClick);
        context.startActivity(intent);
    }

    /**
     * 是否是语音
     */
    public static void isVoice(Context context, String order_id, String consultant_id, String username, String nickname, String path, int button_isfree) {

        // Consultants start the call at once with the order id they were given; users first ask
        // the server which order to use.
        if (isConsultant()) {

            SharedPreferencesUtil.putString("is_voice_order_id", order_id);
            privateChat(context, username, nickname, path, true);

        } else {
            showDialog(context);
            Map<String, String> map = new HashMap<>();
            map.put("id", order_id);
            OkGoUtil.postReqMap("https://app-server.example/api/order/isvoice", context, map, true, new OkGoUtil.GetResults() {
                @Override
                public void success(String data) {
                    hideDialog();
                    // The literal reply 用户未下单 means no order exists, and confirming leads to the
                    // booking screen through jumpYYDetail; any other reply is taken as the order
                    // id itself.
                    if (data.equals("用户未下单")) {
                        new ConfirmDialog.Builder(context).setViewShow("下订单后才可发起语音通话，是否立即下单？", "立即下单").setListener(() -> {
                            jumpYYDetail(context, consultant_id);
                        }).show();

                    } else {

                        // 【发起语音】
                        SharedPreferencesUtil.putString("is_voice_order_id", data);
                        // button_isfree is saved under voice_location next to the order id that
                        // startVoice and endVoice later read.
                        SharedPreferencesUtil.putInt("voice_location", button_isfree);
                        privateChat(context, username, nickname, path, true);

                    }

                }

                @Override
                public void error() {
                    hideDialog();
                }
            });

        }

    }

    /**
     * 预约订单进入聊天界面
     */
    public static void privateChat(Context context, String username, String nickname, String path, boolean isVoice) {

        // The peer is cached only when a nickname is given, so an empty nickname leaves any
        // existing cached entry as it was.
        if (!TextUtils.isEmpty(nickname)) {
            List<EaseUser> list = new ArrayList<>();
            EaseUser easeUser = new EaseUser(username);
            easeUser.setAvatar(getFinallyPath(path));
            easeUser.setNickname(nickname);
            list.add(easeUser);
            Util.saveHxUserInfor(list);
        }

        if (isVoice) {

            // voice_isyq false marks a call started from a booked order, while the invitation
            // overload stores true and adds an extension map. The ChatActivity branch is the same
            // in both overloads.
            SharedPreferencesUtil.putBoolean("voice_isyq", false);
            EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, username, null);

        } else {

            ChatActivity.actionStart(context, username, 1);

        }

    }

    /**
     * 邀请进入聊天界面
     */
    public static void privateChat(Context context, String username, String nickname, String path, boolean isVoice, boolean isyq) {

        if (!TextUtils.isEmpty(nickname)) {
            List<EaseUser> list = new ArrayList<>();
            EaseUser easeUser = new EaseUser(username);
            easeUser.setAvatar(getFinallyPath(path));
            easeUser.setNickname(nickname);
            list.add(easeUser);
            Util.saveHxUserInfor(list);
        }

        if (isVoice) {

            SharedPreferencesUtil.putBoolean("voice_isyq", true);
            Map<String, Object> map = new HashMap<>();
            // The extension map carries a voice_isYq entry and is passed to startSingleCall
            // together with the call.
            map.put("voice_isYq", "cedasfdsfafasd");
            EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, username, map);

        } else {

            ChatActivity.actionStart(context, username, 1);

        }

    }

    /**
     * 设置订单按钮状态（我的订单）
     */
    public static void orderButState(int type, int identity, ImageView status_img, SuperTextView but, SuperTextView green_but, double voice_duration) {

        // Both buttons are hidden first, so a reused row never keeps labels from a previous
        // status. Each case then shows only what it needs, and any type not listed leaves both
        // buttons hidden.
        but.setVisibility(View.GONE);
        green_but.setVisibility(View.GONE);
        if (type == 4) {
            status_img.setVisibility(View.GONE);
        } else {
            status_img.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case 1:
            case 2:
            case 3:
                but.setVisibility(View.VISIBLE);
                but.setText("取消订单");
                if (type == 1) {
                    green_but.setVisibility(View.VISIBLE);
                    green_but.setText("去支付");
                }
                break;

            case 4:
                green_but.setVisibility(View.VISIBLE);
                // For type 4 the identity decides the layout. Identity 1 gets a voice button plus
                // a green button that reads 结束服务 once voice_duration is above 0 and 取消订单 at 0;
                // other identities get only 结束服务.
                if (identity == 1) {
                    but.setVisibility(View.VISIBLE);
                    but.setText("语音通话");

                    if (voice_duration > 0) {   // 表示通话过 用结束服务
                        green_but.setText("结束服务");
                    } else {
                        green_but.setText("取消订单");
                    }

                } else {
                    green_but.setText("结束服务");
                }
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 5:
                // Types 5 to 10 all show 再来一单, and the grey button appears only for 5, 6, or 10
                // with identity 2. E.g. type 10 with identity 1 shows just 再来一单; with identity 2
                // it adds 结束服务.
                if (type == 5 || type == 6 || (type == 10 && identity == 2)) {
                    but.setVisibility(View.VISIBLE);
                    if (type == 5) {
                        but.setText("去评价");
                    } else if (type == 6) {
                        but.setText("查看评价");
                    } else {
                        but.setText("结束服务");
                    }
                }
                green_but.setVisibility(View.VISIBLE);
                green_but.setText("再来一单");
                break;

            case 11:
                but.setVisibility(View.VISIBLE);
                but.setText("取消订单");
                green_but.setVisibility(View.VISIBLE);
                if (identity == 2) {  // ab 开始服务
                    green_but.setText("开始服务");
                } else {
                    green_but.setText("语音通话");
                }
                break;
        }

    }

    /**
     * 订单item点击事件（我的订单）
     */
    public static void orderItemClick(Context context, int type, String order_id, String username, String nickname, String path, View view, String consultant_id, int identity, int isfree,
                                      double total_price, long appointment_time, double voice_duration) {
        // Dispatches on the clicked view first and the order type second. Each branch must match
        // the label orderButState gave that button for the same type, e.g. green_but with type 1
        // is 去支付 and opens payment.
        int id = view.getId();
        switch (id) {
            case R.id.green_but:

                switch (type) {
                    case 1: // 去支付
                        Intent paymentIntent = new Intent(context, PrepaymentsActivity.class);
                        paymentIntent.putExtra("id", order_id);
                        context.startActivity(paymentIntent);
                        break;

                    case 4: // 取消订单  &&  语音通话(用户端)「结束订单」  &&  开始服务(AB端)「结束服务」
                        // Identity 2 ends the service with code 6. Users end a voice service with
                        // code 7 once voice_duration is above 0, or cancel with a reason, code 4,
                        // when no call has happened.
                        if (identity == 2) {
                            orderOperate(context, 0, order_id, "", 6);
                        } else {

                            if (voice_duration > 0) {
                                // A paid order asks for confirmation before ending, e.g.
                                // total_price 30.0 shows the dialog while 0 ends at once.
                                if (total_price > 0) {
                                    new ConfirmDialog.Builder(context).setViewShow("是否确认结束服务？", "确认").setListener(() -> {
                                        orderOperate(context, 0, order_id, "", 7);
                                    }).show();

                                } else {
                                    orderOperate(context, 0, order_id, "", 7);
                                }

                            } else {
                                new CancelOrderDialog.Builder(context, identity).setListener(text -> {
                                    orderOperate(context, 0, order_id, text, 4);
                                }).show();
                            }

                        }
                        break;

                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10: // 再来一单
                        jumpYYDetail(context, consultant_id);

                        break;

                    case 11: // 待服务  (AB端，用户端)
                        if (identity == 2) {
                            // Identity 2 starting before appointment_time is asked to confirm. At
                            // or after that moment it starts directly, and both paths use code 5.
                            if (System.currentTimeMillis() < appointment_time) {
                                new ConfirmDialog.Builder(context).setViewShow("未到约定时间，是否确认开始服务？", "确认").setListener(() -> {
                                    orderOperate(context, 0, order_id, "", 5);
                                }).show();

                            } else {
                                orderOperate(context, 0, order_id, "", 5);
                            }
                        } else {  // 语音
                            // Users on a waiting order start the voice call through isVoice,
                            // passing isfree on so it is stored.
                            isVoice(context, order_id, consultant_id, username, nickname, path, isfree);

                        }
                        break;
                }

                break;

            case R.id.but:

                switch (type) {
                    case 1: // 取消订单
                    case 2:
                    case 3:
                        // Types 1 to 3, and 11 further down, cancel through the reason dialog; the
                        // entered text becomes the reason sent with code 4.
                        new CancelOrderDialog.Builder(context, identity).setListener(text -> {

                            orderOperate(context, 0, order_id, text, 4);

                        }).show();
                        break;

                    case 4: // 语音通话
                        isVoice(context, order_id, consultant_id, username, nickname, path, isfree);
                        break;

                    case 5:

                        Intent evaluationIntent = new Intent(context, EvaluationServiceActivity.class);
                        evaluationIntent.putExtra("id", order_id);
                        context.startActivity(evaluationIntent);
                        break;

                    case 6:

                        Intent allEvaluationIntent = new Intent(context, AllEvaluationActivity.class);
                        allEvaluationIntent.putExtra("isOrder", true);
                        allEvaluationIntent.putExtra("order_id", order_id);
                        context.startActivity(allEvaluationIntent);
                        break;

                    // Type 10's grey button is shown only for identity 2 in orderButState and ends
                    // the service with code 6.
                    case 10: // 结束服务

                        orderOperate(context, 0, order_id, "", 6);

                        break;

                    case 11: // 取消订单
                        new CancelOrderDialog.Builder(context, identity).setListener(text -> {

                            orderOperate(context, 0, order_id, text, 4);

                        }).show();
                        break;

                }

                break;

            case R.id.private_chat_but:

                // The chat button opens text chat, not a voice call, after caching the peer's
                // nickname and avatar when given.
                privateChat(context, username, nickname, path, false);

                break;

        }

    }

    /**
     * 设置（AB接单）
     */
    public static void consultantOrderButState(int status, int identity, ImageView status_img, SuperTextView but, SuperTextView green_but) {
        // Same reset-then-show pattern as orderButState, but the status image stays visible for
        // every status. Statuses not listed, such as 5, leave both buttons hidden.
        but.setVisibility(View.GONE);
        green_but.setVisibility(View.GONE);
        status_img.setVisibility(View.VISIBLE);  // 眼睛默认显示
        switch (status) {
            case 1: // 待约定
                if (identity == 1) {
                    green_but.setVisibility(View.VISIBLE);
                    green_but.setText("语音通话");
                }
                break;

            case 2: // 待确认
                if (identity == 2) {
                    green_but.setVisibility(View.VISIBLE);
                    but.setVisibility(View.VISIBLE);
                    but.setText("拒绝预约");
                    green_but.setText("接受预约");
                }
                break;

            case 3: // 待服务
                if (identity == 2) {
                    green_but.setVisibility(View.VISIBLE);
                    green_but.setText("确认咨询时间");
                }
                break;

            case 4:

                green_but.setVisibility(View.VISIBLE);
                if (identity == 1) {  // 用户「语音通话」
                    green_but.setText("语音通话");
                } else {  // AB 「结束服务」
                    green_but.setText("结束服务");
                }
                break;

            case 6: // 已评价
                green_but.setVisibility(View.VISIBLE);
                green_but.setText("查看评价");
                break;

            case 11: // 待服务
                if (identity == 1) {  // 用户「语音通话」
                    green_but.setVisibility(View.VISIBLE);
                    green_but.setText("语音通话");
                }
                break;

        }
    }

    /**
     * 点击事件（AB接单）
     */
    public static void consultantOrderItemClick(Context context, int type, int identity, String order_id, String username, String nickname, String path, View view) {

        int id = view.getId();
        switch (id) {
            case R.id.green_but:

                // Statuses 1, 4 and 11 start a voice call for identity 1 with an empty consultant
                // id and isfree 0. For other identities only status 4 acts, ending the service
                // with code 3; 1 and 11 do nothing.
                switch (type) {
                    case 1:
                    case 4:
                    case 11:
                        if (identity == 1) {
                            isVoice(context, order_id, "", username, nickname, path, 0);
                        } else if (type == 4) {  // AB 「结束服务」
                            orderOperate(context, 0, order_id, "", 3);
                        }
                        break;

                    case 2: // 待确认 - 接受预约
                        // Accepting is orderOperate type 1 with code 1; rejecting, further down,
                        // uses type 2 with the entered reason.
                        orderOperate(context, 1, order_id, "", 1);
                        break;

                    case 3: // 待服务 AB-确认咨询时间
                        // The chosen date is formatted as yyyy-MM-dd HH:mm, e.g. half past two in
                        // the afternoon gives a string ending in 14:30, and is sent as the time
                        // with code 2.
                        BaseUtil.showTimeDialog(context, 5, date ->

                                orderOperate(context, 0, order_id, TimeUtil.getTimeWithDate(date, "yyyy-MM-dd HH:mm"), 2)
                        );
                        break;

                    case 6: // 查看评价
                        Intent evaluationIntent = new Intent(context, AllEvaluationActivity.class);
                        evaluationIntent.putExtra("isOrder", true);
                        evaluationIntent.putExtra("order_id", order_id);
                        context.startActivity(evaluationIntent);
                        break;
                }
                break;

            // Any tap on the grey button opens the reject dialog whatever the status;
            // consultantOrderButState shows that button only for status 2 with identity 2.
            case R.id.but:

                // 拒绝预约
                new InputDialog.Builder(context).setTitle("拒绝原因").setConfirm("拒绝预约").setListener(text -> {

                    orderOperate(context, 2, order_id, text, 1);

                }).show();

                break;

            case R.id.private_chat_but:

                privateChat(context, username, nickname, path, false);
                break;

        }

    }

    /**
     * 订单操作接口  1-预约处理，2-确认咨询时间
     */
    public static void orderOperate(Context context, int type, String order_id, String reason_time, int from) {

        showDialog(context);

        Map<String, String> map = new HashMap<>();

        // Consultants send the order under order_id and users under id, chosen by the stored role
        // rather than by the from code.
        if (isConsultant()) {
            map.put("order_id", order_id);
        } else {
            map.put("id", order_id);
        }

        String path = null;
        // from picks the endpoint and extra fields: 1 reservation with type (type 2 adds the
        // reason), 2 confirmed time, 3 consultant end, 4 cancel with reason, 5 start, 6 end
        // service, 7 end voice service. reason_time is a reason for 1 and 4, a time for 2, and
        // unused otherwise.
        switch (from) {
            case 1: // reservation 预约
                map.put("type", type + "");
                if (type == 2) {
                    map.put("reason", reason_time);
                }
                path = "https://app-server.example/api/advisers/orderReserve";
                break;

            case 2: // confirmTime
                map.put("time", reason_time);
                path = "https://app-server.example/api/advisers/orderConfirmTime";
                break;

            case 3: // finishService
                path = "https://app-server.example/api/advisers/orderServiceEnd";
                break;

            case 4: // cancel
                map.put("reason", reason_time);
                path = "https://app-server.example/api/order/cancel";
                break;

            case 5: // startservice
                path = "https://app-server.example/api/order/startservice";
                break;

            case 6: // endservice
                path = "https://app-server.example/api/order/endservice";
                break;

            case 7: // endvoiceservice
                path = "https://app-server.example/api/order/endvoiceservice";
                break;

        }

        OkGoUtil.postReqMap(path, context, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                hideDialog();

                // Success posts event 14 for a consultant and 4 for a user; the reply body is not
                // read, and failure posts nothing.
                int eventType = isConsultant() ? 14 : 4;
                EventBusUtil.post(new EventMsg<Integer>(eventType));

            }

            @Override
            public void error() {
                hideDialog();

            }
        });

    }

    /**
     * 拼接String
     */
    public static StringBuilder getBuilder(List<String> list) {
        // Joins with commas and no trailing separator, e.g. [a, b, c] gives a,b,c and an empty
        // list gives an empty builder. The flag only records whether the first element has been
        // written.
        StringBuilder builder = new StringBuilder();
        boolean hasElement = false;    // 是否已添加过元素
        for (int i = 0; i < list.size(); i++) {
            if (!hasElement) {
                builder.append(list.get(i));   // 添加
                hasElement = true;
            } else {
                builder.append(",");
                builder.append(list.get(i));   // 添加
            }
        }
        return builder;
    }

    /**
     * 切割String集合
     */
    public static List<String> getStringList(String image_file) {
        List<String> imageFileList = new ArrayList<>();
        // Null or empty input yields an empty list. With a comma the pieces come from split, e.g.
        // a.png,b.png gives two entries, and split drops trailing empty pieces, so a.png, gives
        // one. That list is the fixed-size view from Arrays.asList, so adding to it throws, unlike
        // the ArrayList returned in the other cases.
        if (!TextUtils.isEmpty(image_file)) {    // 切割
            if (image_file.contains(",")) {
                String[] imageFileStr = image_file.split(",");  // 多图片是以,号进行拼接的
                imageFileList = Arrays.asList(imageFileStr);
            } else {
                imageFileList.add(image_file);   // 单张图片
            }
        }

        return imageFileList;
    }

    /**
     * 上传文件并获取文件路径
     */
    public static void reqUpload(Context context, File file, boolean isShow, OnBackPathListener listener) {

        // The dialog appears only when isShow is set, and each callback hides it under the same
        // condition; the parsed url is passed to the listener as the server returned it.
        if (isShow) showDialog(context);

        OkGoUtil.uploadFile("https://app-server.example/api/common/upload", context, file, isShow, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                if (isShow) hideDialog();

                UploadPath uploadPath = JsonUtil.JsonToObj(data, UploadPath.class);

                String path = uploadPath.url;

                listener.onBack(path);

            }

            @Override
            public void error() {

                if (isShow) hideDialog();

            }
        });

    }

    /**
     * 上传友盟推送token
     */
    public static void uploadUmToken(Context context) {
        Map<String, String> map = new HashMap<>();
        // The push token is read from the second preference store, while the success flag
        // update_ym_token is written to the first. On failure the flag is not written and keeps
        // its earlier value.
        map.put("device_token", SharedPreferencesUtilTwo.getString("user_ym_token"));
        OkGoUtil.postReqMap("https://app-server.example/api/user/deviceToken", context, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {

                // 保存上传成功状态
                SharedPreferencesUtil.putBoolean("update_ym_token", true);

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * 获取最终路径
     */
    public static String getFinallyPath(String path) {
        // Plain concatenation with no separator added, so the path must start with its own slash;
        // a null path appends the text null.
        return "https://app-server.example" + path;
    }

    /**
     * 当前是否是咨询师
     */
    public static boolean isConsultant() {
        // Reads the role written by saveLoginData, which is true only for type 2 with
        // examine_status 2; jumpSubmit does not write it.
        return SharedPreferencesUtil.getBoolean("user_state");
    }

    /**
     * 是否有登录
     */
    public static boolean isLogin() {
        // Reads the flag that saveLoginData sets to true.
        return SharedPreferencesUtil.getBoolean("isLogin");
    }

    /**
     * 判断时间是否在免费语音时间内
     * true  可以免费拨打电话，
     */

    public static boolean isFreeVoice() {
        // Reads the key named false, which limitTime sets to true while the current time is before
        // the server's end time.
        return SharedPreferencesUtil.getBoolean("false");
    }

    /**
     * 判断是否登录
     */
    public static void isJumpLogin(Context context, OnOtherJumpListener listener) {
        // The listener runs only for a logged-in user; otherwise the login screen opens and the
        // action is dropped rather than resumed after login.
        if (!isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            listener.onJump();
        }
    }

    /**
     * 订单界面
     */
    public static void jumpYYDetail(Context context, String consultant_id) {
        // 【预约详情】
        isJumpLogin(context, () -> {
            // Runs inside isJumpLogin's callback, so a logged-out user reaches the login screen
            // instead of the booking screen.
            Intent intent = new Intent(context, AppointmentConsultationActivity.class);
            intent.putExtra("id", consultant_id);
            context.startActivity(intent);
        });
    }

    /**
     * 保存环信用户信息
     */
    public static void saveHxUserInfor(List<EaseUser> userList) {

        // Null or empty input returns without touching the stored list.
        if (userList == null || userList.size() == 0) return;

        // New users are placed ahead of the stored ones so that the deduplication below, which
        // keeps the earliest entry, keeps the fresh data.
        List<EaseUser> upUserList = new ArrayList<>(userList);

        // 获取本地用户集合
        String json_infor = SharedPreferencesUtil.getString("gzw_hx_user_info");
        if (!TextUtils.isEmpty(json_infor)) {
            List<EaseUser> localUserInfor = JsonUtil.toList(json_infor, EaseUser.class);
            upUserList.addAll(localUserInfor);

            /*合并集合 去重，保留新的用户信息*/
            for (int i = 0; i < upUserList.size(); i++) {
                // For each i the inner loop scans from the end down to i + 1 and removes
                // case-insensitive matches, so indices not yet visited stay valid. E.g. new [A]
                // plus stored [b, a] becomes [A, b, a]; a is removed at j = 2, leaving [A, b].
                for (int j = upUserList.size() - 1; j > i; j--) {
                    if (upUserList.get(i).getUsername().equalsIgnoreCase(upUserList.get(j).getUsername())) {
                        upUserList.remove(j);
                    }
                }
            }

        }

        // 保存用户信息
        SharedPreferencesUtil.putString("gzw_hx_user_info", JsonUtil.ObjToJson(upUserList));
    }

    /**
     * 获取nickname
     */
    public static String getHxNickName(String username) {

        // Parses the whole cached list on every call and matches case-insensitively. username must
        // not be null because equalsIgnoreCase is called on it, and with no match the username
        // itself is returned as the display name.
        String json = SharedPreferencesUtil.getString("gzw_hx_user_info");
        if (!TextUtils.isEmpty(json)) {
            List<EaseUser> list = JsonUtil.toList(json, EaseUser.class);
            for (int i = 0; i < list.size(); i++) {
                EaseUser easeUser = list.get(i);
                if (username.equalsIgnoreCase(easeUser.getUsername())) {
                    return easeUser.getNickname();
                }
            }
        }

        return username;
    }

    /**
     * 获取head
     */
    public static String getHxHead(String username) {

        // Same lookup as getHxNickName, but a missing user gives null rather than a fallback, so
        // callers must handle null.
        String json = SharedPreferencesUtil.getString("gzw_hx_user_info");
        if (!TextUtils.isEmpty(json)) {
            List<EaseUser> list = JsonUtil.toList(json, EaseUser.class);
            for (int i = 0; i < list.size(); i++) {
                EaseUser easeUser = list.get(i);
                if (username.equalsIgnoreCase(easeUser.getUsername())) {
                    return easeUser.getAvatar();
                }
            }
        }

        return null;
    }

    /**
     * 获取抗锯齿的BitmapDrawable
     */
    public static BitmapDrawable getBitmapDrawable(Context context, int id) {
        // Decodes the resource into a new bitmap on each call; anti-aliasing and dithering are
        // enabled on the drawable before it is returned.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        bitmapDrawable.setAntiAlias(true);
        bitmapDrawable.setDither(true);
        return bitmapDrawable;
    }

    /**
     * 根据汉字返回首字母
     */
    public static String getInitialLetter(String moduleName) {
        GetInitialLetter getInitialLetter = new GetInitialLetter();
        return getInitialLetter.getLetter(moduleName);
    }

    /**
     * 获取验证码
     */
    public static void sendCode(Context context, String phone, String event, CountdownView get_code_view) {

        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("event", event);
        // The countdown on the code button starts only after the server accepts the request; on
        // error it is not started.
        OkGoUtil.postReqMap("https://app-server.example/api/sms/send", context, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // 开启定时器
                get_code_view.start();

            }

            @Override
            public void error() {
            }
        });

    }

    /**
     * 保存登录数据
     */
    public static void saveLoginData(LoginData loginData, Activity activity, boolean otherLogin) {

        // 普通字段保存
        SharedPreferencesUtil.putString("token", loginData.token);
        // Written before anything else so later reads of token, username, phone and id see this
        // account; the id is stored as text.
        SharedPreferencesUtil.putString("gzw_username", loginData.username);
        SharedPreferencesUtil.putString("gzw_phone", loginData.mobile);
        SharedPreferencesUtil.putString("gzw_id", loginData.id + "");

        // The account's own nickname and full avatar address are merged into the chat-user cache
        // like any other peer.
        String avatar = getFinallyPath(loginData.avatar);

        List<EaseUser> list = new ArrayList<>();
        EaseUser easeUser = new EaseUser(loginData.username);
        easeUser.setNickname(loginData.nickname);
        easeUser.setAvatar(avatar);
        list.add(easeUser);

        // 保存本地环信用户信息
        Util.saveHxUserInfor(list);

        // 获取审核状态
        int examine_status = loginData.examine_status;

        // 表示审核通过 && 用户身份为咨询师
        boolean is_consultant = loginData.type == 2 && examine_status == 2;
        // Event 12 is posted only for an approved consultant whose is_service is false.
        boolean is_busy = !loginData.is_service;
        if (is_consultant && is_busy) {
            EventBusUtil.post(new EventMsg<Integer>(12));
        }
        // This is the value isConsultant returns later, so role-dependent helpers such as
        // orderOperate follow it from here on.
        SharedPreferencesUtil.putBoolean("user_state", is_consultant);  // 记录当前用户身份

        // 记录登录状态
        SharedPreferencesUtil.putBoolean("isLogin", true);

        SharedPreferencesUtilTwo.putBoolean("isHxOfflineShow", false);  // 隐藏环信离线提示
        // (2, 0) is the login counterpart of the (2, 1) that loginOut posts; IM auto-login is
        // switched on right after.
        EventBusUtil.post(new EventMsg<Integer>(2, 0));
        DemoHelper.getInstance().setAutoLogin(true);

        // 上传友盟token
        Util.uploadUmToken(activity);

        // 关闭登录页
        if (LoginActivity.mInstance != null) {
            // The login screen is closed through its static instance even when this runs from
            // another screen; otherLogin then decides whether the calling screen also closes with
            // the success toast.
            LoginActivity.mInstance.finish();
        }

        if (!otherLogin) {
            ToastUtils.show("登录成功");
            activity.finish();
        }

    }

    /**
     * 跳转至音视频界面
     */
    public static void jumpVideoCall(Context context) {
        // PushUtils.type picks the call type. Anything but a conference opens the one-to-one
        // screen as an incoming call, with channel name and username read from preferences.
        EaseCallType type = EaseCallType.getfrom(PushUtils.type);
        if (type != EaseCallType.CONFERENCE_CALL) {   // 进入单人通话界面
            Intent intent = new Intent(context, EaseVideoCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isComingCall", true);
            bundle.putString("channelName", SharedPreferencesUtil.getString("channelName"));
            bundle.putString("username", SharedPreferencesUtil.getString("username"));
            intent.putExtras(bundle);
            // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added;
            // Android requires that flag when starting an activity outside an activity context.
            context.getApplicationContext().startActivity(intent);
        } else {   // 进入多人通话界面
            Intent intent = new Intent(context, EaseMultipleVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }

    }

    /**
     * Called by getInforByUserNames only after a non-empty result has been saved.
     */
    public interface OnUpdateListener {

        void onUpdate();

    }

    /**
     * The action isJumpLogin runs only for a logged-in user.
     */
    public interface OnOtherJumpListener {

        void onJump();

    }

    /**
     * Receives the url from a successful upload; not called on failure.
     */
    public interface OnBackPathListener {

        void onBack(String path);

    }

    /**
     * Receives each location fix after saveLatAndLng has stored it.
     */
    public interface OnLocationListener {

        void onReturn(BDLocation bdLocation);

    }

    /**
     * Receives the three levels chosen in the picker built by getThreeLevel.
     */
    public interface OnReturnDataListener {

        void onReturn(CustomCityData province, CustomCityData city, CustomCityData district);

    }

    /**
     * Receives LoginData parsed from a WeChat login reply that was not one of the 10001 to 10004
     * codes.
     */
    public interface OnReturnLoginDataListener {

        void onReturn(LoginData loginData);

    }

    /**
     * 获取免费语音截止时间，并记录免费语音状态
     */
    public static void limitTime(Context context) {
        OkGoUtil.postReq("https://app-server.example/api/common/limit_time", context, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // end_time must follow yyyy-MM-dd HH:mm:ss. Otherwise parse throws, the exception
                // is only printed, and the stored flag keeps its earlier value.
                String pre_data = JsonUtil.JsonToObj(data, LimitTimeBean.class).end_time;
                Log.e("isFreeVoice", pre_data + "end_time");
                // 获取当前时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The current time goes through format and parse so both sides are compared at
                // whole-second precision in the device's time zone; a current time equal to
                // end_time counts as expired.
                String new_time = sdf.format(new Date(System.currentTimeMillis()));
                Log.e("isFreeVoice", new_time + "new_time");
                try {
                    Date time1 = sdf.parse(new_time);
                    Date time2 = sdf.parse(pre_data);
                    if (time1.getTime() < time2.getTime()) {
                        // 在界限内有效
                        SharedPreferencesUtil.putBoolean("false", true);

                    } else {
                        SharedPreferencesUtil.putBoolean("false", false);

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error() {

            }
        });
    }
}
