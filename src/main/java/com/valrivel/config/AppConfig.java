package com.valrivel.config;

import java.util.Locale;

public class AppConfig {
    /**
     * All fields are mutable statics shared across the whole process and read and written with no
     * synchronization.
     */
    public static boolean isDebug; //是否需要开启日志输出
    public static boolean isStaging; //是否属于staging环境
    public static boolean loggingEnabled; //日志输出开启/关闭
    public static Locale locale = Locale.CHINESE; //中文显示
    public static boolean pushEnabled = true; //是否开启推送
    public static boolean sandbox = false; //sandbox测试
    public static String appDir = "SampleProject"; //app根目录
    public static String defaultPage = "Index";  //路由默认页
    public static String accessKey = "YOUR_ACCESS_KEY";  //组件通信密钥
    public static int retryCount = 0;  //网络访问重试次数
    /**
     * Starts as an empty string rather than null.
     */
    public static String userId = ""; //当前登录用户id
    public static String userName = ""; //当前登录用户姓名
    /**
     * 5*60*1000 = 300000 ms, that is five minutes between update checks.
     */
    public static int updateIntervalMs = 5*60*1000; //检查更新间隔
    /**
     * 30 * 1000 = 30000 ms, thirty seconds per network request.
     */
    public static int timeoutMs = 30 * 1000; //网络请求时间
    public static String macAddress= "ED:50:A9:57:BA:8A"; //mac地址
    public static String trackerTag= "trackertag"; //调试tag
    public static String xiaomiAppId= "YOUR_XIAOMI_APP_ID"; //小米推送 appid
    public static String xiaomiAppKey= "YOUR_XIAOMI_APP_KEY"; //小米推送
    public static String token = ""; //用户登录令牌
    public static String sessionId = ""; //用户登录会话id

    public static String firebaseAppId ="YOUR_FIREBASE_APP_ID"; //firebase app id
    public static String gcmSenderId = "YOUR_GCM_SENDER_ID"; //firebase gcm sender id
}
