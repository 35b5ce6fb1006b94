package com.zalnovio.app;

import android.app.Application;

import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.Analytics.LoggingAnalytics;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.AppData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the settings and registers the app's parts.
 */
public class ConduitApp extends Application {
    public static final String SETTINGS_FILE = "settings.json";

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            new AppData(new JSONObject(out.toString("UTF-8"))).register();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable " + SETTINGS_FILE, e);
        }
        Injector.getInstance().register(IAnalytics.class, new LoggingAnalytics());
    }
}
