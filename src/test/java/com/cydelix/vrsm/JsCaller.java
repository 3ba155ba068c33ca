package com.cydelix.vrsm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and plays its JavaScript side, which calls
 * cordova.exec(ok, err, service, action, [message]) and gets the plugin's reply.
 */
public class JsCaller {

    /** Starts MainActivity from the launcher intent that the manifest declares. */
    public static Activity startApp() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // This gives null when the manifest declares no launcher activity, and the next line then
        // throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    /** The Cordova web view that the started activity shows. */
    public static CordovaWebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This assumes the web view engine's view is the first child of the content view.
        return ((CordovaWebViewEngine.EngineView) content.getChildAt(0)).getCordovaWebView();
    }

    /** Makes one call as the Cordova bridge does; answers "OK ..." or "ERROR ...". */
    public static String call(CordovaPlugin plugin, String action, String message) throws JSONException {
        // An array holds the reply because the anonymous class can only capture effectively final
        // locals.
        final PluginResult[] reply = new PluginResult[1];
        // With no web view, sendPluginResult is overridden so replies are only recorded.
        CallbackContext callbackContext = new CallbackContext(action, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                reply[0] = result;
            }
        };
        // The one argument goes as a JSON array string, as cordova.exec sends [message]; false
        // means the action is unknown.
        if (!plugin.execute(action, new JSONArray().put(message).toString(), callbackContext)) {
            return "not handled";
        }
        // Only replies sent before execute returns are seen; later ones are missed.
        if (reply[0] == null) {
            return "no reply";
        }
        // getMessage would give strings JSON-quoted, so string replies are read raw.
        String text = reply[0].getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                ? reply[0].getStrMessage() : reply[0].getMessage();
        // The status is an index into the Status enum, e.g. 1 gives OK, so "OK app".
        return PluginResult.Status.values()[reply[0].getStatus()] + " " + text;
    }

    /** Hands a push message to the app's push handler, as the push server would. */
    public static void push(Activity activity, String payload) throws JSONException {
        PushAgent.getInstance(activity).getMessageHandler()
                .handleMessage(activity, new UMessage(new JSONObject(payload)));
    }
}
