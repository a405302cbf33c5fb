/*
 * Keeps the IM settings in a private SharedPreferences file named im_settings, reached through one
 * lazily created instance. Callers may call init early with any Context, since only its
 * application context is kept. Otherwise getInstance creates the instance from MyApplication on
 * first use. Every setter writes with apply, so the new value can be read at once while the disk
 * write happens later.
 */
package com.dorsarel.xlzxyjb.easeIm.imutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsarel.xlzxyjb.MyApplication;

/**
 * The IM settings of this device. They are kept apart from the app's own preferences, which are
 * wiped on logout.
 */
public class PreferenceManager {
    /**
     * Created at most once, by init; getInstance falls back to init while it is still null.
     */
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("im_settings", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new PreferenceManager(context.getApplicationContext());
    }

    public static PreferenceManager getInstance() {
        if (instance == null) init(MyApplication.getInstance());
        return instance;
    }

    public void setCurrentUserNick(String nick) {
        preferences.edit().putString("current_user_nick", nick).apply();
    }

    public void setCurrentUserAvatar(String avatar) {
        preferences.edit().putString("current_user_avatar", avatar).apply();
    }

    public boolean getAutoLogin() {
        return preferences.getBoolean("auto_login", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        preferences.edit().putBoolean("auto_login", autoLogin).apply();
    }

    /**
     * Reads true until setFirstInstall(false) is stored, which the conversation list does after
     * its first successful server fetch.
     */
    public boolean isFirstInstall() {
        return preferences.getBoolean("first_install", true);
    }

    public void setFirstInstall(boolean firstInstall) {
        preferences.edit().putBoolean("first_install", firstInstall).apply();
    }

    public boolean getSettingMsgNotification() {
        return preferences.getBoolean("msg_notification", true);
    }

    public void setSettingMsgNotification(boolean on) {
        preferences.edit().putBoolean("msg_notification", on).apply();
    }

    public boolean isMsgRoaming() {
        return preferences.getBoolean("msg_roaming", false);
    }
}
