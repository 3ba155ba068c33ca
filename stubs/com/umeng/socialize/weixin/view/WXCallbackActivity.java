/*
 * Stand-in for the Umeng share SDK's WeChat callback activity (a sign-in/share service, not
 * served): it takes the intent that the WeChat app sends back and returns to the app.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
