/*
 * Holds null-tolerant string checks and literal substring replacement.
 */
package com.lormedex.baselibrary.baseutils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：字符串工具
 */
public class StringUtils {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * @param all true 替换全部，false 只替换第一处
     */
    public static String replaceString(String src, String target, String replacement, boolean all) {
        if (src == null) {
            return null;
        }
        return all ? src.replace(target, replacement)
                : src.replaceFirst(Pattern.quote(target), Matcher.quoteReplacement(replacement));
    }
}
