/*
 * Asks the activity's window to keep the soft keyboard hidden whenever the window gains focus.
 */
package com.valrivel.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtil {
    /**
     * 页面显示前的准备：收起上一个页面留下的软键盘
     */
    public static void prepare(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
