/*
 * A static Context slot shared by all callers; it starts as null.
 */
package com.valrivel.util;

import android.content.Context;

/**
 * 保存React Native的上下文
 */
public class AppContextHolder {
    public static Context context;
}
