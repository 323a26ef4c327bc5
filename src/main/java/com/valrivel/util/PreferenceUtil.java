/*
 * A single shared instance that reads and writes strings in one private preferences file. Each
 * call fetches the file from the given context instead of holding it.
 */
package com.valrivel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences）
 */
public class PreferenceUtil {
    private static PreferenceUtil instance = new PreferenceUtil();
    private static final String fileName = "share_preferences";

    public static PreferenceUtil getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but getString sees the new value in memory at
        // once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }
}
