/*
 * setAdapter wraps the given adapter in HeaderAdapter, which puts columns() header positions ahead
 * of the items and shifts every item back by that count. Position 0 returns the one HeaderCell
 * that holds the header. The other header positions return new empty cells that copy its height,
 * under an extra view type, so item views are never recycled into them. mColumns drives both the
 * offset and getHeaderCellCount, and changing it refreshes the wrapper.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * A grid with a header above its items, as wide as the grid. The header takes the first row's
 * cells: the first holds it, the others are empty and as tall as it, so items start one row on.
 */
public class HeaderGridView extends GridView {
    private View mHeader;
    private HeaderCell mHeaderCell;
    /** Set from the layout's numColumns while GridView's constructor runs, so not initialised here. */
    private int mColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before setAdapter. */
    public void addHeaderView(View header) {
        mHeader = header;
        // One cell holds the header for as long as it is set; getView hands out this same cell for
        // position 0.
        mHeaderCell = new HeaderCell(getContext(), true);
        mHeaderCell.addView(header);
    }

    /** How many positions the header takes before the first item. */
    public int getHeaderCellCount() {
        return mHeader == null ? 0 : columns();
    }

    private int columns() {
        // A count below 1, such as AUTO_FIT's -1 or an unset 0, counts as one column, so the
        // header still takes one position.
        return Math.max(1, mColumns);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mColumns = numColumns;
        super.setNumColumns(numColumns);
        // The wrapper's position offset follows the column count, so observers must reread its
        // counts and views.
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without a header, or for a null adapter, the adapter is set as it is and no positions
        // shift.
        super.setAdapter(mHeader == null || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the inner adapter's change signals, so the grid, which observes only the
            // wrapper, still hears about item changes.
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // For example, 3 columns and 10 items give 13 positions: 0 to 2 for the header row and
            // 3 to 12 for items 0 to 9.
            return columns() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns() ? null : mAdapter.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : mAdapter.getItemId(position - columns());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header positions are never enabled, so the grid gives them no item clicks or
            // selection.
            return position >= columns() && mAdapter.isEnabled(position - columns());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The inner adapter's types run from 0 to its type count minus 1, which leaves that
            // count itself free for the header cells.
            return position < columns() ? mAdapter.getViewTypeCount() : mAdapter.getItemViewType(position - columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= columns()) {
                return mAdapter.getView(position - columns(), convertView, parent);
            }
            return position == 0 ? mHeaderCell : new HeaderCell(getContext(), false);
        }
    }

    /** The first cell spans the grid's width; the others take the header's height. */
    private class HeaderCell extends FrameLayout {
        private final boolean mHoldsHeader;

        HeaderCell(Context context, boolean holdsHeader) {
            super(context);
            mHoldsHeader = holdsHeader;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mHoldsHeader) {
                // The grid's width inside its padding, forced to EXACTLY, lets the first cell span
                // the whole row, although the grid offers it only one column's width.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Filler cells take the header's last measured height, so the first row is equally
                // tall in every column.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
            }
        }
    }
}
