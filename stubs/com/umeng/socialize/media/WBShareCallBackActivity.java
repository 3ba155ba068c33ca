/*
 * Stand-in for the Umeng share SDK's Weibo share callback activity (a sign-in/share service, not
 * served): it takes the intent that the Weibo app sends back and returns to the app.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
