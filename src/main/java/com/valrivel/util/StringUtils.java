/*
 * Provides null-tolerant trimming, and date formatting that builds a new SimpleDateFormat in the
 * default locale on each call, so no formatter is shared between callers.
 */
package com.valrivel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    /**
     * 去掉首尾空白，null返回空串
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 格式化日期
     *
     * @param date    日期
     * @param pattern 格式
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
