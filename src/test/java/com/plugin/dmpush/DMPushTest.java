/*
 * Runs each DMPush action through the plugin that Cordova created in a freshly started app, with
 * JsCaller playing the JavaScript side, and checks the effects through PushAgent. The switch and
 * token live in shared preferences, which Robolectric renews for each test but which a second
 * startApp within one test keeps.
 */
package com.plugin.dmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydelix.vrsm.JsCaller;
import com.umeng.message.PushAgent;

import org.apache.cordova.CordovaPlugin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each DMPush action through the plugin that Cordova created in the started app. */
@RunWith(RobolectricTestRunner.class)
public class DMPushTest {

    /**
     * Reply to any action whose single message argument is empty; JsCaller prefixes the status
     * name ERROR.
     */
    private static final String EMPTY_ERROR = "ERROR Expected one non-empty string argument.";

    private Activity activity;
    private CordovaPlugin plugin;

    @Before
    public void startApp() throws Exception {
        activity = JsCaller.startApp();
        plugin = JsCaller.webView(activity).getPluginManager().getPlugin("DMPush");
    }

    private String call(String action) throws Exception {
        return JsCaller.call(plugin, action, "app");
    }

    @Test
    public void initTurnsPushOnByDefault() throws Exception {
        assertEquals("OK app", call("init"));
        assertTrue(PushAgent.getInstance(activity).isEnabled());
    }

    @Test
    public void initKeepsPushOffOnceDisabled() throws Exception {
        call("init");
        assertEquals("OK 关闭推送", call("disable"));
        // Once push is disabled, init refuses instead of switching it back on, so the user's
        // choice outlasts the next init.
        assertEquals("ERROR In the setting umeng push  has been closed ", call("init"));
        assertFalse(PushAgent.getInstance(activity).isEnabled());
    }

    @Test
    public void enableAndDisableSaveTheSwitchAcrossStarts() throws Exception {
        assertEquals("OK 1", call("is_open"));
        call("disable");
        // Restarting the activity keeps the saved switch, so is_open must read 0 here.
        startApp();
        assertEquals("OK 0", call("is_open"));
        assertEquals("OK 开启推送", call("enable"));
        assertTrue(PushAgent.getInstance(activity).isEnabled());
        assertEquals("OK 1", call("is_open"));
    }

    @Test
    public void deviceTokenOnceRegistered() throws Exception {
        // There is no token before init has registered the device, so the action answers with an
        // error.
        assertEquals("ERROR getDeviceToken is error! net no connection ?", call("get_device_token"));
        call("init");
        String token = call("get_device_token");
        assertTrue(token, token.matches("OK \\w+"));
        call("enable");
        // Enabling again must not change the token; PushAgent makes one only while none is stored.
        assertEquals(token, call("get_device_token"));
    }

    @Test
    public void newestPushIsKeptUntilCleared() throws Exception {
        assertEquals("ERROR No notification.", call("get_newest_notification"));
        call("init");
        JsCaller.push(activity, "{\"body\":{\"title\":\"T\",\"text\":\"first\"}}");
        String second = "{\"display_type\":\"notification\",\"body\":{\"title\":\"T\",\"text\":\"second\"}}";
        // Only the newest push is kept, and its whole payload, display_type included, comes back
        // as it was sent.
        JsCaller.push(activity, second);
        assertEquals("OK " + second, call("get_newest_notification"));
        assertEquals("OK OK", call("clear_notification"));
        assertEquals("ERROR No notification.", call("get_newest_notification"));
    }

    @Test
    public void emptyMessageIsAnErrorAndUnknownActionIsNotHandled() throws Exception {
        for (String action : new String[] {"init", "enable", "disable", "is_open", "get_device_token",
                "get_newest_notification", "clear_notification"}) {
            assertEquals(action, EMPTY_ERROR, JsCaller.call(plugin, action, ""));
        }
        // An unknown action makes execute return false, which JsCaller reports as "not handled".
        assertEquals("not handled", call("nope"));
    }
}
