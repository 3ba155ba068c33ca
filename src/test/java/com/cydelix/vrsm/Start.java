package com.cydelix.vrsm;

import android.app.Activity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and makes the DMPush calls given in -Dcalls, e.g.
 * mvn test -Dtest=Start -Dcalls='init:app|push:{"body":{"title":"T","text":"x"}}|get_newest_notification:app'
 * Each call is action:message; push:payload hands the payload to the push handler as the server
 * would. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = JsCaller.startApp();
        CordovaWebView webView = JsCaller.webView(activity);
        System.out.println("start page: " + webView.getUrl());
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("DMPush");
        System.out.println("plugin DMPush: " + plugin.getClass().getName());
        // The pipe is escaped because split takes a regex; with no -Dcalls the single empty piece
        // is skipped.
        for (String call : System.getProperty("calls", "").split("\\|")) {
            if (call.isEmpty()) {
                continue;
            }
            // Only the first colon splits, so JSON messages may hold colons; a call with no colon
            // throws here.
            String action = call.substring(0, call.indexOf(':'));
            String message = call.substring(action.length() + 1);
            // "push" is no plugin action; its message is handed to the push handler.
            if (action.equals("push")) {
                JsCaller.push(activity, message);
                System.out.println(call + " -> delivered");
            } else {
                System.out.println(call + " -> " + JsCaller.call(plugin, action, message));
            }
        }
    }
}
