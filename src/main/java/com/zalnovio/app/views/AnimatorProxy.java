/*
 * Each wrap call creates a new proxy. Its getter and setter pass straight through to the view's
 * own translationY, so the proxy holds no state besides the view.
 */
package com.zalnovio.app.views;

import android.view.View;

/**
 * Moves a view vertically for code written for platforms without View.setTranslationY.
 */
public class AnimatorProxy {
    private final View mView;

    private AnimatorProxy(View view) {
        mView = view;
    }

    public static AnimatorProxy wrap(View view) {
        return new AnimatorProxy(view);
    }

    public float getTranslationY() {
        return mView.getTranslationY();
    }

    public void setTranslationY(float translationY) {
        mView.setTranslationY(translationY);
    }
}
