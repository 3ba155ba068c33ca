/*
 * Stand-in for the Umeng push SDK's UMessage, which is not served: a push message read from its
 * JSON payload, e.g. {"display_type":"notification","body":{"title":"Title","text":"Text"}}.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public final String title;
    public final String text;

    private final JSONObject raw;

    public UMessage(JSONObject raw) throws JSONException {
        this.raw = raw;
        JSONObject body = raw.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
    }

    /** The whole payload. */
    public JSONObject getRaw() {
        return raw;
    }
}
