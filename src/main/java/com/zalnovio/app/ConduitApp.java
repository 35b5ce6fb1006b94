/*
 * At application start, parses the bundled settings asset into AppData and registers it, then
 * registers the analytics logger, so both are in Injector before any activity looks them up.
 */
package com.zalnovio.app;

import android.app.Application;

import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.Analytics.LoggingAnalytics;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.utils.JsonRequest;

import java.io.InputStream;

/**
 * Reads the settings and registers the app's parts.
 */
public class ConduitApp extends Application {
    public static final String SETTINGS_FILE = "settings.json";

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure to open or parse the settings stops the app at once with an
        // IllegalStateException, since the launcher activity reads its navigation from them.
        try (InputStream in = getAssets().open(SETTINGS_FILE)) {
            new AppData(JsonRequest.readJson(in)).register();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable " + SETTINGS_FILE, e);
        }
        Injector.getInstance().register(IAnalytics.class, new LoggingAnalytics());
    }
}
