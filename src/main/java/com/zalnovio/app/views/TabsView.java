/*
 * setTabs rebuilds the row from the titles. addTab gives each tab its background, click handling
 * and an equal share of the width. selectTab and onClick convert between feed indexes and child
 * positions through mirror. ThumbnailView adds its own tab views through addTab.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.R;

import java.util.List;

/**
 * A row of tabs, one per feed. In RTL the tabs are added in reverse, and indexes given and
 * reported are feed indexes, mirrored to and from the child order.
 */
public class TabsView extends LinearLayout implements View.OnClickListener {
    private OnTabChangedListener mListener;
    private boolean mRtl;

    public interface OnTabChangedListener {
        public void onTabChanged(int tabIndex);
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mListener = listener;
    }

    public void setTabs(List<String> titles, boolean rtl) {
        // The old tabs are removed first. mRtl is set before any tab is added, because addTab
        // reads it to choose where to insert.
        removeAllViews();
        mRtl = rtl;
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 24, 16, 24);
            tab.setTag("clr_tab_txt");
            addTab(tab);
        }
    }

    /** Adds the tab view, at the end, or at the start in RTL. */
    protected void addTab(View tab) {
        tab.setBackgroundResource(R.drawable.tab_background);
        tab.setOnClickListener(this);
        // A width of 0 with weight 1 shares the row equally among the tabs.
        addView(tab, mRtl ? 0 : getChildCount(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private int mirror(int index) {
        // For example, with 4 tabs in RTL, feed 0 maps to child 3 and child 3 maps back to feed 0;
        // the mapping is its own inverse.
        return mRtl ? getChildCount() - 1 - index : index;
    }

    /** Marks the feed's tab selected, and reports the change if notify is set. */
    public void selectTab(int index, boolean notify) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one child is marked, or none when the index is out of range.
            getChildAt(i).setSelected(i == mirror(index));
        }
        if (notify && mListener != null) {
            mListener.onTabChanged(index);
        }
    }

    @Override
    public void onClick(View tab) {
        // The tapped child's position is mirrored back into a feed index before the tab is
        // selected and the change reported.
        selectTab(mirror(indexOfChild(tab)), true);
    }
}
