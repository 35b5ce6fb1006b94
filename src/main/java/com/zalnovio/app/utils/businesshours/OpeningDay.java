/*
 * Parses one day's entry from JSON and turns each element of its hours array into an OpeningHours.
 * OpeningTime builds one of these for each element of its days array.
 */
package com.zalnovio.app.utils.businesshours;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A day of the week (1 Monday ... 7 Sunday, or 0 Sunday) with its opening hours:
 * {"day": int, "hours": [OpeningHours...]}. Without "hours" the day has none (null).
 */
public class OpeningDay {
    private final int mDay;
    private ArrayList<OpeningHours> mDayHours;

    public OpeningDay(JSONObject json) {
        // A missing day reads as 0, which is the Sunday key.
        mDay = json.optInt("day");
        JSONArray hours = json.optJSONArray("hours");
        if (hours != null) {
            // The list is created only when the array is present, so an empty array gives an empty
            // list and a missing one leaves null.
            mDayHours = new ArrayList<OpeningHours>();
            for (int i = 0; i < hours.length(); i++) {
                mDayHours.add(new OpeningHours(hours.optJSONObject(i)));
            }
        }
    }

    public int getDay() {
        return mDay;
    }

    public ArrayList<OpeningHours> getDayHours() {
        return mDayHours;
    }
}
