/*
 * Lets the ordinary image view measure first, then replaces the height with one derived from the
 * measured width. The default ratio of 0, or any ratio not above 0, keeps the ordinary
 * measurement.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height is its width times its aspect ratio, when one is set.
 */
public class AspectRatioImageView extends ImageView {
    private float mAspectRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            // A new layout is requested only on a real change, because the ratio takes effect only
            // in onMeasure.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            // For example, a width of 300 and a ratio of 0.5 give a height of 150; the cast drops
            // any fraction.
            setMeasuredDimension(width, (int) (width * mAspectRatio));
        }
    }
}
