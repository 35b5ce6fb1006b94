/*
 * EllipsizingTextView calls this with its new size once layout is over.
 */
package com.zalnovio.app.views;

public interface OnSizeChangedListener {
    public void onSizeChanged(int width, int height);
}
