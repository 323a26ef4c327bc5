package com.valrivel;

import com.facebook.soloader.SoLoader;

/**
 * MainApplication under Robolectric, which has none of React Native's native libraries.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, whose SoLoader.init would otherwise try to load the
        // native libraries.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
