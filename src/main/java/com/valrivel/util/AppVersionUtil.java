/*
 * Looks up the app's own package by name in the PackageManager and returns its versionCode; any
 * exception is printed and swallowed.
 */
package com.valrivel.util;

import android.content.Context;

public class AppVersionUtil {
    /**
     * 当前app的versionCode，取不到返回0
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }
}
