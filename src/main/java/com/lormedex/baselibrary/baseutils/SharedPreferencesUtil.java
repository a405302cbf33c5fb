/*
 * Reads and writes one private preferences file, "shared_data", through static methods. All of
 * them share the sPreferences field, so getInstance must run before any other method is used.
 * deleteShared empties the whole file at once.
 */
package com.lormedex.baselibrary.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：用户数据的本地存储，退出登录时 deleteShared 整个清空。
 * 退出登录后仍要保留的数据存在 {@link SharedPreferencesUtilTwo}。
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();
    /**
     * Stays null until getInstance runs. Every static accessor dereferences it, so calling one
     * earlier throws NullPointerException.
     */
    private static SharedPreferences sPreferences;

    /**
     * 每次调用都重新绑定到当前 Application 的文件
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("shared_data", Context.MODE_PRIVATE);
        return INSTANCE;
    }

    public static void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new value.
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sPreferences.getString(key, "");
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return sPreferences.getInt(key, 0);
    }

    /**
     * Unlike getInt(key), an absent key gives the caller's defValue, boxed as an Integer.
     */
    public static Integer getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sPreferences.getBoolean(key, false);
    }

    public static void deleteShared() {
        sPreferences.edit().clear().apply();
    }
}
