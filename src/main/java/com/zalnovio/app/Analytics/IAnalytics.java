/*
 * Receives each finished analytics record; callers look up the registered implementation through
 * Injector.
 */
package com.zalnovio.app.Analytics;

public interface IAnalytics {
    public void addGlobalAnalyticsRecord(AnalyticsBuilderObject record);
}
