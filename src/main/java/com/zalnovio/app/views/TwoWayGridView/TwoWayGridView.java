/*
 * Adds nothing to GridView; the constructor passes context and attributes straight through.
 */
package com.zalnovio.app.views.TwoWayGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid whose scroll position a feed's pager page saves and restores.
 */
public class TwoWayGridView extends GridView {
    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
