/*
 * Keeps at most one progress dialog on screen through a shared instance: show closes any previous
 * dialog before building and showing a new one for the given context, and dismiss closes and
 * forgets it.
 */
package com.valrivel.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogManager {
    private static ProgressDialogManager instance = new ProgressDialogManager();
    private ProgressDialog progressDialog;


    public static ProgressDialogManager getInstance() {
        return instance;
    }

    /**
     * 显示进度条
     *
     * @param context 上下文
     * @param message 提示消息
     */
    public void show(Context context, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Always true after the block above, so every call builds a fresh dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);//dialog弹出后会点击屏幕，dialog不消失；点击物理返回键dialog消失
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);

            progressDialog.show();
        }
    }

    public void dismiss() {
        try {
            // With no dialog the null field throws, and the empty catch makes this a no-op.
            progressDialog.dismiss();
            progressDialog = null;

        } catch (Exception ex) {

        }

    }
}
