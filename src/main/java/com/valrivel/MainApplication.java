/*
 * Acts as the Android application and supplies React Native's host. The host turns developer
 * support on from AppConfig.isDebug, registers the core package and the app's own package, and
 * asks PluginDownloader for the JavaScript bundle path. onCreate stores this instance in the
 * static appContext and then initialises SoLoader.
 */
package com.valrivel;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.valrivel.config.AppConfig;
import com.valrivel.module.AppReactPackage;
import com.valrivel.util.PluginDownloader;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static Context appContext;

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return AppConfig.isDebug;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new AppReactPackage());
        }

        /**
         * 已下载的热更新包，没有时加载apk内的包
         */
        @Override
        protected String getJSBundleFile() {
            return PluginDownloader.getBundlePath(MainApplication.this);
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        SoLoader.init(this, false);
    }
}
