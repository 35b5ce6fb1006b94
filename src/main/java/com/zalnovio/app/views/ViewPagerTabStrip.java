/*
 * setViewPager detaches from any earlier pager and builds one equal-width title per page. It then
 * registers as the pager's page listener and marks the current page. After that the pager calls
 * onPageSelected, which marks the title and repaints, and the other page events pass on to the
 * optional outer listener. onDraw paints the underline, dividers and indicator from the colour
 * fields, and each setter repaints.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The titles of a pager's pages in a row; tapping one shows its page. The current page's title
 * has the tab background and an indicator below it, the row an underline, titles dividers.
 */
public class ViewPagerTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int INDICATOR_HEIGHT = 6;
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mDividerColor;
    private int mIndicatorColor;
    private int mTabBackgroundColor;
    private int mUnderlineColor;
    private int mUnderlineHeight;

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            // Unregisters first, so the old pager no longer moves this strip's selection.
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        // The titles are rebuilt from scratch, so a changed page count needs another setViewPager
        // call.
        removeAllViews();
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(this);
        // The pager must already have its adapter when this is called.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy of the index for the click listener. The listener reads mPager when
            // tapped, so a tap acts on whichever pager is set at that moment.
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(pager.getAdapter().getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(16, 24, 16, 24);
            title.setTag("clr_tab_txt");
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(page);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the current page at once, because the pager reports only later changes.
        onPageSelected(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setDividerColor(int color) { mDividerColor = color; invalidate(); }

    public void setIndicatorColor(int color) { mIndicatorColor = color; invalidate(); }

    public void setTabBackgroundColor(int color) { mTabBackgroundColor = color; invalidate(); }

    public void setUnderlineColor(int color) { mUnderlineColor = color; invalidate(); }

    public void setUnderlineHeight(int height) { mUnderlineHeight = height; invalidate(); }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // 0 is fully transparent, so unselected titles show the strip's own background.
            getChildAt(i).setBackgroundColor(i == position ? mTabBackgroundColor : 0);
        }
        invalidate();
        if (mListener != null && mPager != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, getWidth(), height, mPaint);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            mPaint.setColor(mDividerColor);
            if (i > 0) {
                // A 1-pixel divider sits at each tab's left edge except the first and covers the
                // middle half of the height; a height of 48 draws it from 12 to 36.
                canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + 1, height * 3 / 4, mPaint);
            }
            if (tab.isSelected()) {
                mPaint.setColor(mIndicatorColor);
                // Drawn after the underline, so it covers the underline beneath the selected tab.
                canvas.drawRect(tab.getLeft(), height - INDICATOR_HEIGHT, tab.getRight(), height, mPaint);
            }
        }
    }
}
