/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler, which is not served: shows each message
 * that it is handed as a notification.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static final String CHANNEL = "umeng_push";

    private int lastId;

    /** Handles a message from the push server: builds its notification and posts it. */
    public void handleMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(++lastId, getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        return builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .build();
    }
}
