/*
 * Parses a branch's schedule and indexes its OpeningDay objects by weekday. Callers look a day up
 * with a key from 0 (Sunday) to 6; a missing "days" array leaves the map empty.
 */
package com.zalnovio.app.utils.businesshours;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A branch's opening time: {"alwaysOpen": bool, "days": [OpeningDay...]}. The days are keyed by
 * their day modulo 7, so 0 is Sunday whether the data writes it 0 or 7.
 */
public class OpeningTime {
    private final boolean mAlwaysOpen;
    private final HashMap<Integer, OpeningDay> mOpeningDays = new HashMap<Integer, OpeningDay>();

    public OpeningTime(JSONObject json) {
        mAlwaysOpen = json.optBoolean("alwaysOpen");
        JSONArray days = json.optJSONArray("days");
        for (int i = 0; days != null && i < days.length(); i++) {
            OpeningDay day = new OpeningDay(days.optJSONObject(i));
            // When two entries fall on the same weekday, for example 0 and 7, only the later one
            // is kept.
            mOpeningDays.put(day.getDay() % 7, day);
        }
    }

    public boolean getAlwaysOpen() {
        return mAlwaysOpen;
    }

    public HashMap<Integer, OpeningDay> getOpeningDays() {
        return mOpeningDays;
    }
}
