/*
 * Checks under Robolectric that the launcher starts MainActivity with the start page and the
 * DMPush plugin, and that the WeChat and Weibo callback intents reach this app. Each callback
 * intent is built as the other app would send it and resolved through the package manager, and the
 * matched activity is started to see it close at once.
 */
package com.cydelix.vrsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.plugin.dmpush.DMPush;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startsFromTheLauncherAndLoadsTheStartPageAndDMPush() throws Exception {
        Activity activity = JsCaller.startApp();
        assertTrue(activity instanceof MainActivity);
        CordovaWebView webView = JsCaller.webView(activity);
        assertTrue(webView.getUrl().endsWith("/index.html"));
        assertTrue(webView.getPluginManager().getPlugin("DMPush") instanceof DMPush);
    }

    @Test
    public void weChatCallbackOpensAndReturnsToTheApp() {
        // The WeChat app sends its result to <package>.wxapi.WXEntryActivity.
        Intent callback = new Intent().setClassName(app.getPackageName(),
                app.getPackageName() + ".wxapi.WXEntryActivity");
        assertOpensAndFinishes(callback, com.cydelix.vrsm.wxapi.WXEntryActivity.class);
    }

    @Test
    public void weiboShareCallbackOpensAndReturnsToTheApp() {
        // Weibo finds its callback by this action and the default category; limiting the package
        // makes resolution pick this app's activity.
        Intent callback = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
        assertOpensAndFinishes(callback, WBShareActivity.class);
    }

    private void assertOpensAndFinishes(Intent callback, Class<? extends Activity> expected) {
        ActivityInfo resolved = callback.resolveActivityInfo(app.getPackageManager(), 0);
        assertEquals(expected.getName(), resolved.name);
        // Must be exported, since these intents come from another app.
        assertTrue(resolved.exported);
        // setup() runs the activity from create through resume; isFinishing is true only once
        // finish() was called, which returns the user to the app.
        assertTrue(Robolectric.buildActivity(expected, callback).setup().get().isFinishing());
    }
}
