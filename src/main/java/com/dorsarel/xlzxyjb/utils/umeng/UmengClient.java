/*
 * Wires the app into the Umeng SDKs for analytics, push, third-party sharing and login, all
 * through static methods with no instance state. init must run once with the Application before
 * the other calls: it reads the keys from the manifest meta-data, configures analytics and WeChat,
 * registers for push and installs the notification and message handlers. The onResume and onPause
 * pairs feed page statistics from activities and fragments. share, shareText and login first check
 * that the target platform's client app is installed, then either hand the request to the SDK with
 * the listener wrapped or report a NameNotFoundException to the listener directly.
 */
package com.dorsarel.xlzxyjb.utils.umeng;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class UmengClient {

    public static void init(Application application) {
        try {
            // GET_META_DATA is needed here, because without it metaData is not filled in and the
            // key lookups below fail; String.valueOf turns a missing key into the text "null"
            // rather than throwing.
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            UMConfigure.init(application, String.valueOf(bundle.get("UMENG_APPKEY"))
                    , "umeng", UMConfigure.DEVICE_TYPE_PHONE, String.valueOf(bundle.get("UMENG_SECRET")));

            // 选用AUTO页面采集模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            // The WeChat app id and key come from the same meta-data bundle, so WeChat sharing and
            // login depend on both entries being set in the manifest.
            PlatformConfig.setWeixin(String.valueOf(bundle.get("WX_APPID")), String.valueOf(bundle.get("WX_APPKEY")));

            //获取消息推送代理示例
            PushAgent mPushAgent = PushAgent.getInstance(application);
            //注册推送服务
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    // The token is stored under user_ym_token only on success, so a failed
                    // registration leaves any earlier stored value in place.
                    SharedPreferencesUtilTwo.putString("user_ym_token", deviceToken);
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    LogUtils.i("友盟推送注册成功", "deviceToken:" + deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    // Failure only logs the two values; nothing is retried here.
                    LogUtils.i("友盟推送注册失败", "s:" + s + "      s1:" + s1);
                }
            });


            // A tap on a notification is posted on the event bus as event 10 with the UMessage
            // attached, so a subscriber decides what to do with it.
            mPushAgent.setNotificationClickHandler((context, uMessage) -> {
                LogUtils.i("推送", "点击内容： " + JsonUtil.ObjToJson(uMessage));
                EventBusUtil.post(new EventMsg(10, uMessage));
            });
            mPushAgent.setMessageHandler((context, uMessage) -> {
                LogUtils.i("推送", "内容： " + JsonUtil.ObjToJson(uMessage));
            });

            mPushAgent.setMessageHandler(new UmengMessageHandler() {
                /**
                 * 处理推送消息
                 *
                 * @param context 上下文
                 * @param msg     消息体
                 */
                @Override
                public void dealWithNotificationMessage(Context context, UMessage msg) {
                    // Calling super first keeps the SDK's default handling of the notification;
                    // the counter under system_no is then raised by one, starting from 0 when
                    // absent (0 becomes 1), and event 6 is posted.
                    super.dealWithNotificationMessage(context, msg);
                    LogUtils.i("推送", "dealWithNotificationMessage:" + msg.getRaw().toString());
                    SharedPreferencesUtil.putInt("system_no", SharedPreferencesUtil.getInt("system_no", 0) + 1);
                    EventBusUtil.post(new EventMsg(6));
                }

                /**
                 * 生成通知
                 *
                 * @param context 上下文
                 * @param msg     消息体
                 */
                @Override
                public Notification getNotification(Context context, UMessage msg) {
                    LogUtils.i("推送", "getNotification:" + msg.getRaw().toString());
                    // Only logs, then returns the notification the SDK builds by default.
                    return super.getNotification(context, msg);
                }

                /**
                 * 处理自定义消息
                 *
                 * @param context 上下文
                 * @param msg     消息体
                 */
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    // Custom messages get the default handling plus a log line, with no other
                    // action.
                    super.dealWithCustomMessage(context, msg);
                    LogUtils.i("推送", "dealWithCustomMessage:" + msg.getRaw().toString());
                }
            });


        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, every step after it in the try block is skipped, so
            // analytics, WeChat and push are all left unconfigured.
            e.printStackTrace();
        }

    }

    // Activity页面统计
    public static void onResume(Activity activity) {
        // The activity title is the page name, so activities sharing a title are counted as one
        // page; the title must be non-null.
        MobclickAgent.onPageStart(activity.getTitle().toString());
        MobclickAgent.onResume(activity);
    }

    /**
     * Uses the same title as onResume so page start and end are matched.
     */
    public static void onPause(Activity activity) {
        MobclickAgent.onPageEnd(activity.getTitle().toString());
        MobclickAgent.onPause(activity);
    }

    public static void onAppStart(Activity activity) {

    }

    /**
     * Fragments report only resume and pause through their context, without onPageStart, so no
     * page name is recorded for them.
     */
    public static void onResume(Fragment fragment) {
        MobclickAgent.onResume(fragment.getContext());
    }

    public static void onPause(Fragment fragment) {
        MobclickAgent.onPause(fragment.getContext());
    }


    /**
     * data.create() runs only when the client is installed; with a null listener the share runs
     * without a callback and a missing client is reported nowhere.
     */
    public static void share(Activity activity, Platform platform, UmengShare.ShareData data, UmengShare.OnShareListener onShareListener) {
        if (isAppInstalled(activity, platform.getPackageName())) {
            new ShareAction(activity)
                    .setPlatform(platform.getThirdParty())
                    .withMedia(data.create())
                    .setCallback(onShareListener != null ? new UmengShare.ShareListenerWrapper(platform.getThirdParty(), onShareListener) : null)
                    .share();
        } else if (onShareListener != null) {
            //对应客户端未安装
            onShareListener.onError(platform, new PackageManager.NameNotFoundException("Is not installed"));
        }
    }

    /**
     * Same flow as share, but the share carries only word as text.
     */
    public static void shareText(Activity activity, Platform platform, String word, UmengShare.ShareData data, UmengShare.OnShareListener onShareListener) {
        if (isAppInstalled(activity, platform.getPackageName())) {
            new ShareAction(activity)
                    .setPlatform(platform.getThirdParty())
                    .withText(word)
                    .setCallback(onShareListener != null ? new UmengShare.ShareListenerWrapper(platform.getThirdParty(), onShareListener) : null)
                    .share();
        } else if (onShareListener != null) {
            //对应客户端未安装
            onShareListener.onError(platform, new PackageManager.NameNotFoundException("Is not installed"));
        }
    }

    /**
     * A new config asking for authorisation on the user-info request is set before
     * getPlatformInfo, so the user is authorised as part of the lookup.
     */
    public static void login(Activity activity, Platform platform, UmengLogin.OnLoginListener onLoginListener) {
        if (isAppInstalled(activity, platform)) {
            UMShareAPI umShareAPI = UMShareAPI.get(activity);
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            umShareAPI.setShareConfig(config);
            umShareAPI.getPlatformInfo(activity, platform.getThirdParty(), onLoginListener != null ? new UmengLogin.LoginListenerWrapper(platform.getThirdParty(), onLoginListener) : null);

        } else if (onLoginListener != null) {
            //对应客户端未安装
            onLoginListener.onError(platform, new PackageManager.NameNotFoundException("Is not installed"));
        }
    }

    /**
     * The calling activity must forward its results here so the SDK can finish login and share
     * flows and call the listeners.
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isAppInstalled(Context context, Platform platform) {
        return isAppInstalled(context, platform.getPackageName());
    }

    /**
     * A package counts as installed when the package manager can look it up with flags 0; a
     * NameNotFoundException prints its stack trace and gives false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }
}
