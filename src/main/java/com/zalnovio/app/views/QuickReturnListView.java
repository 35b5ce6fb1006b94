/*
 * Looks at touch events before the ordinary list handling, remembers where each gesture went down
 * and reports how far it has travelled.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that reports each drag: its start, then its distance from the start and its direction.
 */
public class QuickReturnListView extends ListView implements IQuickReturnView {
    private QuickReturnListener mListener;
    private float mStartY;

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setQuickReturnListener(QuickReturnListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mStartY = event.getY();
                mListener.onScrollDown();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Positive when the finger has moved up. For example, a down at 500 and a move to
                // 420 report offset 80 with isDown true.
                float moved = mStartY - event.getY();
                mListener.onScroll(Math.abs(moved), moved > 0);
            }
        }
        // Reporting never consumes the event, so the list still scrolls as usual.
        return super.onTouchEvent(event);
    }
}
