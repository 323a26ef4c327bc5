/*
 * Turns values into text, with null as empty, and parses the trimmed text as a long: " 42 " gives
 * 42, and "4.2" gives 0.
 */
package com.valrivel.util;

public class ValueUtil {
    /**
     * 转文本，null返回空串
     */
    public static String toText(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 转long，不是数字返回0
     */
    public static long toLong(Object value) {
        long result = 0;
        try {
            result = Long.parseLong(toText(value).trim());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
