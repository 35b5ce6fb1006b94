/*
 * Holds one start/end pair read from JSON. A missing key reads as 0, so an entry without keys runs
 * from midnight to midnight.
 */
package com.zalnovio.app.utils.businesshours;

import org.json.JSONObject;

/**
 * One opening period of a day: {"start": int, "end": int}, in seconds after midnight.
 */
public class OpeningHours {
    private final int mStartTime;
    private final int mEndTime;

    public OpeningHours(JSONObject json) {
        mStartTime = json.optInt("start");
        mEndTime = json.optInt("end");
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }
}
