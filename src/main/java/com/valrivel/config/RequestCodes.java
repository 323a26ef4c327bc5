/*
 * Holds integer codes for location, storage, camera and install requests.
 */
package com.valrivel.config;

/**
 * 请求码
 */

public class RequestCodes {
    public static int requestLocation = 1;
    public static int requestStorage = 2;
    public static int requestCamera = 5;
    public static int requestInstall = 51;
}
