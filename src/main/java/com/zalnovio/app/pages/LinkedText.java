/*
 * Wraps a string in a SpannableString and puts a ClickableSpan on every match of Android's WEB_URL
 * pattern. A tap sends an ACTION_VIEW intent through the context given at construction.
 */
package com.zalnovio.app.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

/**
 * Makes the web addresses in a text tappable: a tap opens the address.
 */
public class LinkedText {
    private final Context mContext;

    public LinkedText(Context context) {
        mContext = context;
    }

    /** The text with a tappable span on each web address; null becomes "". */
    public SpannableString link(String text) {
        SpannableString linked = new SpannableString(text == null ? "" : text);
        // The matcher runs over the spannable itself. Spans added in the loop do not change its
        // characters, so the match offsets stay valid.
        Matcher matcher = Patterns.WEB_URL.matcher(linked);
        while (matcher.find()) {
            final String url = matcher.group().startsWith("http") ? matcher.group() : "http://" + matcher.group();
            linked.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A span reacts to taps only when the TextView has a movement method such as
                    // LinkMovementMethod, which is up to the caller.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return linked;
    }
}
