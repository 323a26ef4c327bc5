/*
 * Checks runtime permissions. One method accepts either location grant. The other walks a list
 * and, at the first missing grant, asks for the whole list at once.
 */
package com.valrivel.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    /**
     * 是否已有定位权限（精确或大致）
     */
    public static boolean hasLocationPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     *
     * @return 全部已授予返回true，否则发起申请并返回false
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The full array is requested, including permissions already granted, and the
                // method returns without checking the rest. The user's answer arrives later
                // through the activity's permission result callback.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
