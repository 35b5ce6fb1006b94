/*
 * send starts a new thread for each request and opens the connection there. It writes an optional
 * form body, reads the reply through readJson only for status 200, and posts the parsed object to
 * a main-looper Handler. A bad URL, a timeout, another status or malformed JSON is logged where it
 * throws and reaches the listener as null. So the listener runs on the main thread and must handle
 * a null response.
 */
package com.zalnovio.app.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalnovio.app.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP request on a background thread and hands its JSON answer to the main thread,
 * null when the request or the answer failed.
 */
public class JsonRequest {
    private static final String TAG = "JsonRequest";

    public interface Listener {
        public void onResponse(JSONObject response);
    }

    /** The JSON object that the stream holds, in UTF-8. */
    public static JSONObject readJson(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at end of stream; the whole body is held in memory before it
        // is parsed.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    public static void send(final String method, final String url, final String body, final Listener listener) {
        // The handler is created on the calling thread but bound to the main looper, so the
        // callback lands on the main thread whichever thread calls send.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Both timeouts are in milliseconds: 5 s to connect and 10 s between reads.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    // A null body opens no output stream, as for GET. A body is sent as UTF-8 form
                    // data.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    // Any other status, including other 2xx codes, leaves response null.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            response = readJson(in);
                        }
                    }
                } catch (Exception e) {
                    Utils.Log.w(TAG, method + " " + url + " failed", e);
                }
                // The value is copied into a final local so that the posted Runnable can capture
                // it.
                final JSONObject result = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
            }
        }).start();
    }
}
