/*
 * Wraps the JSON object an item gives for sharing and reads each field only when asked; optString
 * makes a missing key give an empty string instead of throwing.
 */
package com.zalnovio.app.data;

import org.json.JSONObject;

/**
 * What an item gives for sharing it: {"title", "emailSubject", "shortDesc", "fbDesc"}.
 */
public class SocialInfo {
    private final JSONObject mJson;

    public SocialInfo(JSONObject json) {
        mJson = json;
    }

    public String getTitle() { return mJson.optString("title"); }

    public String getEmailSubject() { return mJson.optString("emailSubject"); }

    public String getShortDesc() { return mJson.optString("shortDesc"); }

    public String getFbDesc() { return mJson.optString("fbDesc"); }
}
