/*
 * Resolves a color resource and sets it as the activity window's status bar color;
 * Window.setStatusBarColor exists from API level 21.
 */
package com.valrivel.util;

import android.app.Activity;

public class StatusBarUtil {
    /**
     * 设置状态栏颜色
     *
     * @param colorRes 颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
