/*
 * Cordova entry activity: after the base setup reads the configuration, it loads the configured
 * start page.
 */
package com.cydelix.vrsm;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 应用入口，加载 config.xml 中的启动页
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
