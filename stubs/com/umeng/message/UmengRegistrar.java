/*
 * Stand-in for the Umeng push SDK's UmengRegistrar, which is not served: gives the device token
 * that PushAgent.enable() made when it registered the device.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** The device token, or "" before the device is registered. */
    public static String getRegistrationId(Context context) {
        return PushAgent.preferences(context).getString("device_token", "");
    }
}
