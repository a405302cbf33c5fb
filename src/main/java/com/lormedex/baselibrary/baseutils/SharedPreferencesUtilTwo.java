/*
 * Works the same way as SharedPreferencesUtil but on the separate file "shared_data_two". It has
 * no clear method, so nothing here empties this file. getInstance must run first to bind the
 * shared field.
 */
package com.lormedex.baselibrary.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：退出登录后仍保留的本地数据（协议同意、推送 token 等）
 */
public class SharedPreferencesUtilTwo {

    private static final SharedPreferencesUtilTwo INSTANCE = new SharedPreferencesUtilTwo();
    /**
     * Stays null until getInstance runs. Each accessor dereferences it.
     */
    private static SharedPreferences sPreferences;

    /**
     * 每次调用都重新绑定到当前 Application 的文件
     */
    public static SharedPreferencesUtilTwo getInstance(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("shared_data_two", Context.MODE_PRIVATE);
        return INSTANCE;
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sPreferences.getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sPreferences.getBoolean(key, false);
    }
}
