/*
 * setChecked and toggle update the flag and ask for the drawable state to be rebuilt.
 * onCreateDrawableState then adds state_checked whenever the flag is set.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A linear layout that a list's choice mode can check; its drawables get the checked state.
 */
public class CheckedLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
    private boolean mChecked;

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // This makes the view call onCreateDrawableState again, which is the only place where
            // the flag reaches the drawables.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return mChecked ? mergeDrawableStates(state, CHECKED_STATE) : state;
    }
}
