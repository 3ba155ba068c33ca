/*
 * Stand-in for the Umeng push SDK's PushAgent, which is not served: a small working replacement
 * that keeps the push switch and the device's registration on the device. There is no push
 * server here; whoever plays it hands messages to getMessageHandler().handleMessage.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application. */
    public static synchronized PushAgent getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PushAgent(application);
        }
        return instance;
    }

    /** Switches push on and registers the device; the first registration makes its token. */
    public void enable() {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit().putBoolean("enabled", true);
        if (preferences.getString("device_token", "").isEmpty()) {
            editor.putString("device_token", UUID.randomUUID().toString().replace("-", ""));
        }
        editor.apply();
    }

    public void disable() {
        preferences(context).edit().putBoolean("enabled", false).apply();
    }

    public boolean isEnabled() {
        return preferences(context).getBoolean("enabled", false);
    }

    /** Reports the app start; with no push server to report to, it is logged. */
    public void onAppStart() {
        Log.i("PushAgent", "app start: " + context.getPackageName());
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new UmengMessageHandler();
        }
        return messageHandler;
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umeng_push_agent", Context.MODE_PRIVATE);
    }
}
