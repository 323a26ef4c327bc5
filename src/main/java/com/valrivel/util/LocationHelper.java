/*
 * Fetches one position for a React Native callback as a JSON string with lat and lon, through a
 * shared singleton. requestLocation answers at once from a cached GPS fix when there is one, and
 * otherwise registers the listener for GPS updates so that the first fix answers instead. The
 * located flag, the stored callback and the LocationManager are shared between requestLocation and
 * the listener, and the flag keeps the callback from being invoked more than once, which React
 * Native callbacks do not allow. A new request replaces the stored callback and resets the flag.
 */
package com.valrivel.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Callback;
import com.valrivel.MainApplication;

import org.json.JSONObject;

public class LocationHelper {
    private static LocationHelper instance = new LocationHelper();
    private boolean located = false;
    private LocationManager locationManager;

    public static LocationHelper getInstance() {
        return instance;
    }

    private Callback callback;
    private Location lastLocation;


    public void requestLocation(Context context, Callback callback) {
        try {
            this.located = false;
            this.callback = callback;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With neither permission granted the location settings screen is opened, but the
                // method carries on; getLastKnownLocation then throws and the catch reports the
                // error.
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // NEW_TASK lets a non-Activity context start the settings screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            lastLocation = locationManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER);
            // A cached fix with a latitude of exactly 0 is treated as no fix.
            if (lastLocation != null && lastLocation.getLatitude() != 0) {
                double lat = lastLocation.getLatitude();
                double lon = lastLocation.getLongitude();

                JSONObject resultJson = new JSONObject();
                resultJson.put("lat", lat);
                resultJson.put("lon", lon);

                callback.invoke(resultJson.toString(), null);
                this.located = true;
                // Updates are still requested, but with located already true the listener only
                // unregisters itself on its first fix.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            } else {
                // At least 1000 ms and 1 m between updates; this overload delivers on the calling
                // thread's Looper and throws if that thread has none.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An error is reported only while no position has been sent, so an answer already
            // given is not followed by an error.
            if (!located) {
                callback.invoke(null, ex.getMessage());
            }
        }
    }

    /**
     * 位置监听事件
     */
    private LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            // Without a granted location permission the cached fix is not read.
            if (ActivityCompat.checkSelfPermission(MainApplication.appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(MainApplication.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            //得到定位信息

            lastLocation = locationManager.getLastKnownLocation(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // A fix arriving after an answer was sent only unregisters the listener.
            if (located) {
                locationManager.removeUpdates(locationListener);
                return;
            }
            // The flag is set and updates removed before the callback runs, so a further queued
            // fix cannot answer again.
            located = true;
            locationManager.removeUpdates(locationListener);

            try {
                lastLocation = location;

                double lat = lastLocation.getLatitude();
                double lon = lastLocation.getLongitude();

                JSONObject resultJson = new JSONObject();
                resultJson.put("lat", lat);
                resultJson.put("lon", lon);

                callback.invoke(resultJson.toString(), null);

            } catch (Exception e) {
                e.printStackTrace();
                // If building the JSON fails, -1 for both coordinates is sent so the caller still
                // gets an answer.
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("lat", -1);
                    resultJson.put("lon", -1);

                    callback.invoke(resultJson.toString(), null);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

        }
    };
}
