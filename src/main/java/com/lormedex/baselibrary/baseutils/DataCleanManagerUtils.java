/*
 * Singleton that measures and clears the app's internal and external cache directories.
 * getCacheSize sums both trees recursively and formats the total in K, M or G. clearAllCache
 * empties both trees but keeps the directories themselves.
 */
package com.lormedex.baselibrary.baseutils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 描述：应用缓存（内部与外部 cache 目录）的大小与清理
 */
public class DataCleanManagerUtils {

    private static final DataCleanManagerUtils INSTANCE = new DataCleanManagerUtils();

    public static DataCleanManagerUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 格式化的缓存大小，不足 1 K 时为 "0 K"
     */
    public String getCacheSize(Context context) {
        // getExternalCacheDir can return null, which getFolderSize counts as 0.
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        String[] units = {"K", "M", "G"};
        // Converts bytes to K first, so anything under 1024 bytes is reported as "0 K".
        size /= 1024;
        if (size < 1) {
            return "0 K";
        }
        int unit = 0;
        // Stops at G, so very large sizes stay in G. Example: 3,145,728 bytes is 3072 K, then 3 M,
        // printed as "3.00 M".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + units[unit];
    }

    public void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file, so that file's own length is counted.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied first, because delete on a non-empty directory fails.
            deleteDir(child);
            child.delete();
        }
    }
}
