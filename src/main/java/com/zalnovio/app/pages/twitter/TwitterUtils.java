/*
 * Puts a message into a text view through LinkedText.link, then turns on link taps for the view
 * only when the linked text holds at least one ClickableSpan.
 */
package com.zalnovio.app.pages.twitter;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalnovio.app.pages.LinkedText;

/**
 * Shows a message with its links tappable.
 */
public class TwitterUtils {
    /**
     * Only a text with links takes taps for them; a text without links leaves taps to its row, so
     * the row still opens when tapped there.
     */
    public static void setTextLinks(TextView textView, String text, LinkedText linkedText, View row) {
        CharSequence linked = linkedText.link(text);
        textView.setText(linked);
        boolean hasLinks = ((android.text.Spanned) linked).getSpans(0, linked.length(), ClickableSpan.class).length > 0;
        textView.setMovementMethod(hasLinks ? LinkMovementMethod.getInstance() : null);
        // This comes after setMovementMethod, which makes the view focusable again. A focusable
        // view inside a list row keeps the row from taking focus and clicks.
        textView.setFocusable(false);
    }
}
