/*
 * Single entry point to the IM client. init sets up EMClient, the UI kit's user provider and the
 * call kit, and later calls do nothing. The getters hand out the client's managers and the app's
 * IM settings. The call listener saves whether the latest incoming call is an invitation call
 * (voice_isyq), and its join and end callbacks read that flag to skip order events. logout turns
 * off auto-login and closes the user's data before reporting success.
 */
package com.dorsarel.xlzxyjb.easeIm.imutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.dorsarel.xlzxyjb.MyApplication;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.bean.EndVoice;
import com.dorsarel.xlzxyjb.easeIm.db.DemoDbHelper;
import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMPushManager;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;

import org.json.JSONObject;

/**
 * Entry to the IM SDK, its UI kit and its call kit. A connected order call is event 8, an ended
 * one event 9 with its EndVoice; the free-line invitation calls ("voice_isyq") have no order to
 * record. An incoming call opens the call screen.
 */
public class DemoHelper {
    private static final DemoHelper INSTANCE = new DemoHelper();
    /**
     * Shared with ChatPresenter through getModel.
     */
    private final DemoModel model = new DemoModel();
    /**
     * Application context, set by the first init call. It also stops init from running twice.
     */
    private Context context;
    /**
     * Held only in memory, so the dialog can appear again after the app restarts.
     */
    private boolean notificationAsked;

    private final EaseCallKitListener callKitListener = new EaseCallKitListener() {
        @Override
        public void onReceivedCall(EaseCallType callType, String fromUserId, JSONObject ext) {
            // Set on each incoming call from whether ext has the voice_isYq key. The two callbacks
            // below read it, so it always describes the latest received call.
            SharedPreferencesUtil.putBoolean("voice_isyq", ext.has("voice_isYq"));
            // The call type's code, the channel name from ext and the caller are passed on to the
            // incoming-call screen.
            PushUtils.showIncomingCall(context, callType.getCode(), ext.optString("channelName"), fromUserId);
        }

        @Override
        public void onRemoteUserJoinChannel(String channelName, String userName, int uid) {
            // The other side joining the channel means the call has connected.
            if (!SharedPreferencesUtil.getBoolean("voice_isyq")) EventBusUtil.post(new EventMsg<>(8));
        }

        @Override
        public void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime) {
            if (SharedPreferencesUtil.getBoolean("voice_isyq")) return;
            // type records the local role: 2 when this user is a consultant, otherwise 1. callTime
            // is passed on unchanged.
            EventBusUtil.post(new EventMsg<>(9, new EndVoice(callTime, Util.isConsultant() ? 2 : 1)));
        }
    };

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Because the null check is inside a synchronized method, two threads calling init at once
     * still initialise the SDK only once.
     */
    public synchronized void init(Context context) {
        if (this.context != null) return;
        this.context = context.getApplicationContext();
        EMClient.getInstance().init(this.context);
        // The UI kit asks this provider for each username's profile. Names and avatars come from
        // the app's own cache through Util.
        EaseIM.getInstance().setUserProvider(username -> {
            EaseUser user = new EaseUser(username);
            user.setNickname(Util.getHxNickName(username));
            user.setAvatar(Util.getHxHead(username));
            return user;
        });
        // The call kit is set up after the client, and then its listener is attached.
        EaseCallKit.getInstance().init(this.context);
        EaseCallKit.getInstance().setCallKitListener(callKitListener);
    }

    public boolean getAutoLogin() {
        return PreferenceManager.getInstance().getAutoLogin();
    }

    public void setAutoLogin(boolean autoLogin) {
        PreferenceManager.getInstance().setAutoLogin(autoLogin);
    }

    public String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    public EMClient getEMClient() {
        return EMClient.getInstance();
    }

    public EMGroupManager getGroupManager() {
        return EMClient.getInstance().groupManager();
    }

    public EMPushManager getPushManager() {
        return EMClient.getInstance().pushManager();
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return EMClient.getInstance().chatManager().getConversation(id, type, createIfNotExists);
    }

    public DemoModel getModel() {
        return model;
    }

    /**
     * True until the conversations have been fetched from the server once.
     */
    public boolean isFirstInstall() {
        return PreferenceManager.getInstance().isFirstInstall();
    }

    /**
     * Once per start, a logged-in user whose notifications are off is asked to turn them on.
     */
    public void showNotificationPermissionDialog() {
        Activity activity = MyApplication.getInstance().getLifecycleCallbacks().current();
        // Skipped after one prompt, when no activity is in front, before any login, or when
        // notifications are already on.
        if (notificationAsked || activity == null || !EMClient.getInstance().isLoggedInBefore()
                || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        // Set before the dialog is shown, so the user is not asked again whatever they choose.
        notificationAsked = true;
        // The confirm button opens this app's page in the system notification settings.
        new ConfirmDialog.Builder(activity).setViewShow("通知未开启，将收不到新消息提醒，是否去开启？", "去开启")
                .setListener(() -> activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())))
                .show();
    }

    /**
     * On success, auto-login is turned off and the user's data is closed before the caller's
     * callback runs. Errors are passed to the callback unchanged, and callback must not be null.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                setAutoLogin(false);
                DemoDbHelper.getInstance(context).closeDb();
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        });
    }
}
