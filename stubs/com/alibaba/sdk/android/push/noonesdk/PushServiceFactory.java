/*
 * Stand-in for the Alibaba Cloud push SDK, which no package registry serves: only the member the app calls.
 * With no push server here, the device id is a random one, made the first time it is asked for and kept
 * for the life of the process.
 */
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

public class PushServiceFactory {
    private static String deviceId;

    private static final CloudPushService service = new CloudPushService() {
        @Override
        public synchronized String getDeviceId() {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            return deviceId;
        }
    };

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
