/*
 * Formats dates with a pattern and splits a duration into ":"-joined numeric fields.
 */
package com.lormedex.baselibrary.baseutils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：时间格式化
 */
public class TimeUtil {

    public static String getNowTime(String pattern) {
        return getTimeWithDate(new Date(), pattern);
    }

    public static String getTimeWithDate(Date date, String pattern) {
        // Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
        // calls or threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 时长转为以":"分隔的字段，例如 (8100000, true, true, false) 为 "2:15"。
     * 第一个显示的字段包含更大的单位（不显示小时时，分钟含小时）
     */
    public static String getCountTimeByLong(long millis, boolean showHour, boolean showMinute, boolean showSecond) {
        // Drops sub-second milliseconds before any field is computed.
        long seconds = millis / 1000;
        List<String> parts = new ArrayList<>();
        if (showHour) {
            parts.add(String.valueOf(seconds / 3600));
        }
        if (showMinute) {
            parts.add(String.valueOf(showHour ? seconds % 3600 / 60 : seconds / 60));
        }
        if (showSecond) {
            // The seconds field takes whatever the shown larger fields leave out. For example,
            // with hour and second shown but not minute, 8100000 gives "2:900", because 8100 %
            // 3600 = 900.
            parts.add(String.valueOf(showMinute ? seconds % 60 : showHour ? seconds % 3600 : seconds));
        }
        return TextUtils.join(":", parts);
    }
}
