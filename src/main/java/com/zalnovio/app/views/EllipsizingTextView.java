/*
 * The constructor fixes end ellipsizing. onSizeChanged does no reporting itself: it posts a
 * runnable that hands the new width and height to whichever listener is set when the runnable
 * runs.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that ends text cut by its line limit with an ellipsis, and reports its size
 * changes once the layout pass is over, so that the listener may change its size.
 */
public class EllipsizingTextView extends TextView {
    private OnSizeChangedListener mOnSizeChangedListener;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Calling the listener directly here would run it in the middle of layout, so a size
        // change it asks for would land in the running pass. The posted call runs after that pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnSizeChangedListener != null) {
                    mOnSizeChangedListener.onSizeChanged(w, h);
                }
            }
        });
    }
}
