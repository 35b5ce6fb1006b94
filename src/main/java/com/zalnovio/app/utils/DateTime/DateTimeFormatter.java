/*
 * Static helpers that fit weekdays and times to the default locale, keeping no state between
 * calls.
 */
package com.zalnovio.app.utils.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates and times in the device locale's way.
 */
public class DateTimeFormatter {

    /** The locale's first day of the week, 0 being Sunday. */
    public static int getFirstDayOfWeek() {
        // Calendar numbers the days from SUNDAY = 1, so subtracting it turns Sunday into 0 and the
        // first day of a Monday-first locale into 1.
        return Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek() - Calendar.SUNDAY;
    }

    /**
     * An "HH:mm" time as the locale writes short times, e.g. "9:30 AM" in en-US, "09:30" in de; a
     * time past 23:59 stays as it is.
     */
    public static String formatTimeList(String time) {
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.US);
        // Strict parsing sends an out-of-range time such as "24:10" to the catch. Lenient parsing
        // would roll it over into the next day.
        parser.setLenient(false);
        try {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(parser.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
