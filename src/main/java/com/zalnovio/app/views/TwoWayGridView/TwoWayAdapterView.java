/*
 * Only passes its context and attributes on to AdapterView; the abstract AdapterView methods are
 * left to subclasses.
 */
package com.zalnovio.app.views.TwoWayGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An adapter view that scrolls either way; the click callbacks of the feed lists name it.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends AdapterView<T> {
    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
