/*
 * Stand-in for the Alibaba Cloud push SDK, which no package registry serves: only the member the app calls.
 */
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    /**
     * The id under which the push service knows this device.
     */
    String getDeviceId();
}
