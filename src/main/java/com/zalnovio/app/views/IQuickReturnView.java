/*
 * Holds only the listener registration. QuickReturnListView implements it by passing its touch
 * events to the nested listener.
 */
package com.zalnovio.app.views;

/**
 * A scrolling view that reports its scrolling, so a bar above it can hide and return.
 */
public interface IQuickReturnView {
    public void setQuickReturnListener(QuickReturnListener listener);

    public interface QuickReturnListener {
        /** A downward gesture starts. */
        public void onScrollDown();

        /** The gesture has moved by offset pixels since it started. */
        public void onScroll(float offset, boolean isDown);
    }
}
