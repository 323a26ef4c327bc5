/*
 * Builds app storage paths: a root chosen by whether external storage is mounted, a myfile folder
 * under it or under the cache directory when unmounted, a version-numbered variant, and a download
 * folder, creating folders as needed. Key-value reads and writes are passed to PreferenceUtil.
 */
package com.valrivel.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * A null external files directory or any other failure yields an empty string.
     */
    public static String getStorageRoot(Context context) {
        String result = "";
        try {

            File dir = null;
            if (isExternalStorageMounted()) {
                dir = context.getExternalFilesDir("");
            } else {
                dir = Environment.getExternalStorageDirectory();
            }

            result = dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Read-only media do not equal MEDIA_MOUNTED and so count as unmounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getMyFileDir(Context context) {
        String result = "";
        if (isExternalStorageMounted()) {
            result = getStorageRoot(context) + File.separator + "myfile";

        } else {

            // Unmounted storage falls back to the internal cache directory, which the system may
            // clear.
            result = context.getCacheDir().getAbsolutePath() + File.separator + "myfile";
        }

        File resultFolder = new File(result);
        if (!resultFolder.exists()) {
            resultFolder.mkdirs();
        }

        return result;
    }

    public static String getVersionedMyFileDir(Context context) {
        String result = "";
        int versionCode = AppVersionUtil.getVersionCode(context);
        if (isExternalStorageMounted()) {
            // Version code 12, for example, gives a folder named myfile12, so each app version
            // gets a separate folder.
            result = getStorageRoot(context) + File.separator + "myfile" + versionCode;

        } else {

            result = context.getCacheDir().getAbsolutePath() + File.separator + "myfile" + versionCode;
        }

        File resultFolder = new File(result);
        // mkdirs also creates missing parents; the path is returned whether or not creation
        // succeeded.
        if (!resultFolder.exists()) {
            resultFolder.mkdirs();
        }

        return result;
    }

    /**
     * 下载目录
     */
    public static String getDownloadDir(Context context) {
        File dir = new File(getStorageRoot(context), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 保存键值
     */
    public static void write(Context context, String key, String value) {
        PreferenceUtil.getInstance().putString(context, key, value);
    }

    /**
     * 读取键值，未保存过的返回null
     */
    public static String read(Context context, String key) {
        return PreferenceUtil.getInstance().getString(context, key);
    }
}
