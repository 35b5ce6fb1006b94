package com.zalnovio.app.Analytics;

import com.zalnovio.app.Utils;

/**
 * Stand-in for the analytics service: it logs each record under the tag "Analytics".
 */
public class LoggingAnalytics implements IAnalytics {
    public static final String TAG = "Analytics";

    @Override
    public void addGlobalAnalyticsRecord(AnalyticsBuilderObject record) {
        Utils.Log.i(TAG, record.toString());
    }
}
