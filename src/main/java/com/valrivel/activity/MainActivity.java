/*
 * A React Native activity that renders the JavaScript component registered as SampleProject.
 */
package com.valrivel.activity;

import com.facebook.react.ReactActivity;

/**
 * React Native页面
 */
public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "SampleProject";
    }
}
