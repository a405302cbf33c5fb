/*
 * Static Gson wrappers for parsing and serializing, with one shared Gson instance throughout.
 * Parsing swallows errors: objects come back null and lists come back empty, and list failures are
 * logged through LogUtils.
 */
package com.lormedex.baselibrary.baseutils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：JSON 与对象互转（Gson，按字段名绑定）。无法解析时返回 null，列表返回空列表。
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();
    private static final JsonUtil INSTANCE = new JsonUtil();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T toObject(String json, Class<T> cls) {
        // Instance form of JsonToObj, for callers holding the singleton.
        return JsonToObj(json, cls);
    }

    public static <T> T JsonToObj(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回可修改的列表，解析失败时为空列表
     */
    public static <T> List<T> toList(String json, Class<T> cls) {
        List<T> list = null;
        try {
            // getParameterized builds List<cls> at runtime, so the elements are real cls objects
            // rather than maps.
            list = GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            LogUtils.e("JsonUtil", "toList: " + e.getMessage());
        }
        // Gson returns null for null or empty input, and that case also ends up as an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 也用于打印任意对象，所以从不抛出异常
     */
    public static String ObjToJson(Object obj) {
        try {
            return GSON.toJson(obj);
        } catch (Exception | StackOverflowError e) {
            return String.valueOf(obj);
        }
    }
}
