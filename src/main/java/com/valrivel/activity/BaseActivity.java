package com.valrivel.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 原生页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
