/*
 * Bridges JavaScript calls to Umeng push. execute maps an action name to a private handler, and
 * each handler needs a non-empty first string argument and answers through the CallbackContext.
 * The handlers share state in the "sp_umeng_config" SharedPreferences file. The int
 * "setting_umeng_push_is_open" flag is written by enable and disable and read by init and is_open.
 * The string "custom_msg" is filled by the message handler that init installs and is read or
 * blanked by get_newest_notification and clear_notification, so messages are stored only after
 * init has run with the flag at 1.
 */
package com.plugin.dmpush;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟推送插件专用
 */
public class DMPush extends CordovaPlugin {

    /**
     * 插件设置
     *
     * @param action
     * @param args
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // An unmatched action leaves this false, and Cordova then reports the call as an invalid
        // action.
        boolean result = false;
        //初始化
        if (action.equals("init")) {
            // getString(0) throws JSONException when args is empty, and that exception leaves
            // execute. Every handler uses the value only as a non-empty guard, and init also
            // echoes it back on success.
            String message = args.getString(0);
            this.init(message, callbackContext);
            result = true;
        }
        //获取友盟deviceToken
        else if (action.equals("get_device_token")) {
            String message = args.getString(0);
            this.getDeviceToken(message, callbackContext);
            result = true;
        }
        //友盟推送是否被开启
        else if (action.equals("is_open")) {
            String message = args.getString(0);
            this.isOpen(message, callbackContext);
            result = true;
        }
        //开启友盟推送
        else if (action.equals("enable")) {
            String message = args.getString(0);
            this.enable(message, callbackContext);
            result = true;
        }
        //关闭友盟推送
        else if (action.equals("disable")) {
            String message = args.getString(0);
            this.disable(message, callbackContext);
            result = true;
        }
        //获取最新通知内容
        else if (action.equals("get_newest_notification")) {
            String message = args.getString(0);
            this.getNewestNotification(message, callbackContext);
            result = true;
        }
        //清除当前通知内容
        else if (action.equals("clear_notification")) {
            String message = args.getString(0);
            this.clearNotification(message, callbackContext);
            result = true;
        }
        return result;
    }

    /**
     * 关闭友盟推送
     *
     * @param message
     * @param callbackContext
     */
    private void disable(String message, CallbackContext callbackContext) {
        // The argument's content is never used here. It only has to be non-null and non-empty for
        // the action to run.
        if (message != null && message.length() > 0) {
            PushAgent mPushAgent = PushAgent.getInstance(cordova.getActivity());
            mPushAgent.disable();
            // Storing 0 makes a later init turn push off instead of back on, and makes is_open
            // report 0.
            write(cordova.getActivity(), 0);
            callbackContext.success("关闭推送");
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 开启友盟推送
     *
     * @param message
     * @param callbackContext
     */
    private void enable(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            PushAgent mPushAgent = PushAgent.getInstance(cordova.getActivity());
            mPushAgent.enable();
            // Storing 1 lets the next init enable push and install the message handler.
            write(cordova.getActivity(), 1);
            callbackContext.success("开启推送");
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 友盟推送是否被开启
     *
     * @param message
     * @param callbackContext
     */
    private void isOpen(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            // Sends the stored flag as a number, which is 1 if enable or disable has never been
            // called.
            callbackContext.success(readInt(cordova.getActivity()));
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 初始化推送，按保存的开启状态开启或关闭
     */
    private void init(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            //实例化
            PushAgent mPushAgent = PushAgent.getInstance(cordova.getActivity());
            /**
             * 查询用户是否在应用推送设置里面选择了已开启，默认开启
             */
            int pushIsOpen = readInt(cordova.getActivity());
            // Any value other than 1 goes to the disable branch. For example, after disable has
            // stored 0, init ends in the error callback.
            if (pushIsOpen == 1) {
                //开启推送并设置处理消息的Handler
                mPushAgent.enable();
                //开启推送
                mPushAgent.onAppStart();
                //设置友盟自定义Handler，为了获取自定义消息内容
                UmengMessageHandler messageHandler = new UmengMessageHandler() {
                    /**
                     * 友盟自定义Handler，为了获取自定义消息内容
                     *
                     * @param context
                     * @param msg
                     * @return
                     */
                    @Override
                    public Notification getNotification(Context context, UMessage msg) {
                        // The raw JSON of each incoming message replaces custom_msg, so only the
                        // most recent message is kept. Calling super afterwards still builds the
                        // default notification.
                        write(cordova.getActivity(), "sp_umeng_config", "custom_msg", msg.getRaw().toString());
                        return super.getNotification(context, msg);
                    }
                };
                mPushAgent.setMessageHandler(messageHandler);
                // Success returns the caller's own argument unchanged.
                callbackContext.success(message);
            } else {
                // disable is called only when push is currently on. The caller still gets the
                // error below even though nothing failed, so a closed setting shows up as an error
                // in JavaScript.
                if (mPushAgent.isEnabled()) {
                    mPushAgent.disable();
                }
                callbackContext.error("In the setting umeng push  has been closed ");
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 获取友盟deviceToken
     *
     * @param message
     * @param callbackContext
     */
    private void getDeviceToken(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            String device_token = UmengRegistrar.getRegistrationId(cordova.getActivity());
            // A null or empty registration id goes to the error callback instead of being passed
            // through as an empty success.
            if (!TextUtils.isEmpty(device_token)) {
                callbackContext.success(device_token);
            } else {
                callbackContext.error("getDeviceToken is error! net no connection ?");
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 获取最新通知内容
     *
     * @param message
     * @param callbackContext
     */
    private void getNewestNotification(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            // When no message has been stored, "" comes back and the parse below fails.
            String customMsg = readString(cordova.getActivity(), "sp_umeng_config", "custom_msg", "");
            try {
                // With nothing stored or after clear_notification the string is empty, new
                // JSONObject("") throws, and the caller is answered with an error.
                callbackContext.success(new JSONObject(customMsg));
            } catch (JSONException e) {
                callbackContext.error("No notification.");
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 清除当前通知内容
     *
     * @param message
     * @param callbackContext
     */
    private void clearNotification(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            // Only the stored message is blanked.
            write(cordova.getActivity(), "sp_umeng_config", "custom_msg", "");
            // Success carries no payload. A later get_newest_notification then reports an error
            // until a new message arrives.
            callbackContext.success();
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 获取手机设置友盟推送开启状态，默认开启
     *
     * @param ctx
     * @return
     */
    public int readInt(Context ctx) {
        // This default is returned only if getSharedPreferences gives null.
        int result = 1;
        SharedPreferences preferences = ctx.getSharedPreferences("sp_umeng_config", Context.MODE_PRIVATE);
        if (null != preferences) {
            // A missing key reads as 1, so push counts as open until disable stores 0.
            return preferences.getInt("setting_umeng_push_is_open", 1);
        }
        return result;
    }

    /**
     * 保存到手机中相应配置地方
     * 友盟推送开启状态
     */
    public void write(Context ctx, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences("sp_umeng_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("setting_umeng_push_is_open", value);
        // apply writes to disk in the background, but later reads through the same preferences
        // file see the new value at once.
        editor.apply();
    }

    /**
     * 保存到手机中相应配置地方
     * 写入字符串
     *
     * @param ctx
     * @param name
     * @param key
     * @param value
     */
    public void write(Context ctx, String name, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Called with "sp_umeng_config", this shares the file that holds the push flag. Only the
        // given key is replaced.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 从某个配置文件读取对应key
     *
     * @param ctx
     * @param name
     * @param key
     * @return
     */
    public String readString(Context ctx, String name, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key returns null here, unlike the overload below that takes a caller-chosen
        // default.
        return preferences.getString(key, null);
    }

    /**
     * 从某个配置文件读取对应key
     *
     * @param ctx
     * @param name
     * @param key
     * @param defaultValue
     * @return
     */
    public String readString(Context ctx, String name, String key, String defaultValue) {
        SharedPreferences preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // getNewestNotification passes "", so a missing key ends as a parse error rather than a
        // null.
        return preferences.getString(key, defaultValue);
    }
}
