/*
 * Shows the URL from its starting intent in a full-screen web view and uses that same URL as the
 * window title.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's in-app browser: a web view on the URL it was started with, which keeps the links it
 * follows.
 */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient a followed link would be handed to another app; with one,
        // navigation stays inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getDataString());
        setContentView(webView);
        setTitle(getIntent().getDataString());
    }
}
