/*
 * Drives one adapter view for a page feed. displayFeed or a pull-to-refresh starts loadFeed, and
 * the empty flipper shows the loading view meanwhile. The load callback then decides between
 * loaded, empty and failed. On the first successful load the header and the FeedAdapter are
 * attached. Every successful load rebinds the header and notifies the adapter, which asks the data
 * source for each row's type, layout and binding. After each finished load, the data source's
 * completion handler, then the loading listener, then openFirstIfNotSelected are told, in that
 * order.
 */
package com.zalnovio.app.pages.generic;

import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.views.HeaderGridView;
import com.zalnovio.app.views.TwoWayGridView.TwoWayAdapterView;

/**
 * Loads a feed into an adapter view: the feed's header above its rows, each row of the type and
 * layout (ltr or rtl) that the data source gives. While the feed loads, when it fails and when it
 * is empty, the empty flipper shows the loading, retry or no-items view instead. New rows are
 * coloured once their row type is processed, the header each time it is bound.
 */
@SuppressWarnings("unchecked")
public class AdapterController<F extends IPageData.IPageFeedData, I> {
    /**
     * These are child indexes of the empty flipper and match the order in which the constructor
     * adds the three views.
     */
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_RETRY = 1;
    private static final int VIEW_NO_ITEMS = 2;
    /** loadingFinished's results. */
    public static final int RESULT_LOADED = 0;
    public static final int RESULT_EMPTY = 1;
    public static final int RESULT_FAILED = 2;

    private final LayoutInflater mInflater;
    private final ViewGroup mAdapterView;
    private final ViewFlipper mEmptyFlipper;
    private final SwipeRefreshLayout mRefreshPane;
    private final AdapterDataSource<F, I> mDataSource;
    private final boolean mRtl;
    private final FeedAdapter mAdapter = new FeedAdapter();
    private LoadingActionListener mLoadingListener;
    /**
     * The feed being shown. Load callbacks that belong to any other feed are dropped.
     */
    private F mFeed;
    private int mFeedPosition;
    private View mHeader;
    /**
     * Set on the first successful load, so the header and the adapter are added only once.
     */
    private boolean mAttached;

    public interface LoadingActionListener {
        /** result: 0 loaded, 1 empty, 2 failed; loadingTime in ms. */
        public void loadingFinished(int result, long loadingTime);

        public void onDataFinishedLoading();
    }

    public interface AdapterDataSource<F, I> {
        public boolean shouldSendItemViewUsage();

        public OnDataCompletionHandler<F> getDataHandler();

        public View getLoadingView(LayoutInflater inflater, ViewGroup parent);

        public View getRetryView(LayoutInflater inflater, ViewGroup parent);

        public View getNoItemsView(LayoutInflater inflater, ViewGroup parent);

        public int getRowType(I rowObject, int positionInList);

        public View getListLoadingView(LayoutInflater inflater, ViewGroup parent);

        public void bindRow(View convertView, int rowViewType, I rowObject, int positionInList, ViewGroup parent);

        public boolean isRowEnabled(int position);

        public void processNewRowType(View v, int rowViewType);

        /** Returns true if the header's data still needs changing. */
        public boolean bindHeaderView(View convertView, F data, int position);

        public int getHeaderType(F data);

        public boolean isRefreshable();

        /** Row type -> (ltr layout, rtl layout). */
        public SparseArray<Pair<Integer, Integer>> getRowViewTypesMap();

        /** Header type -> (ltr layout, rtl layout), or null for no header. */
        public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap();

        public boolean shouldHaveEmptyViews();

        public void openFirstIfNotSelected(int feedPosition, AdapterView adapterView);

        public void onItemClicked(int feedPosition, AdapterView<?> adapterView, View view, int row, long id);

        public void onItemClicked(int feedPosition, TwoWayAdapterView<?> adapterView, View view, int row, long id);

        public interface OnDataCompletionHandler<F> {
            public void onDataCompletion(F data, boolean success);
        }
    }

    public AdapterController(LayoutInflater inflater, ViewGroup adapterView, ViewFlipper emptyFlipper,
            SwipeRefreshLayout refreshPane, AdapterDataSource<F, I> dataSource, boolean rtl) {
        mInflater = inflater;
        mAdapterView = adapterView;
        mEmptyFlipper = emptyFlipper;
        mRefreshPane = refreshPane;
        mDataSource = dataSource;
        mRtl = rtl;
        // Without empty views the flipper stays empty, and show() always keeps the content
        // visible.
        if (dataSource.shouldHaveEmptyViews()) {
            emptyFlipper.addView(dataSource.getLoadingView(inflater, emptyFlipper), VIEW_LOADING);
            emptyFlipper.addView(dataSource.getRetryView(inflater, emptyFlipper), VIEW_RETRY);
            emptyFlipper.addView(dataSource.getNoItemsView(inflater, emptyFlipper), VIEW_NO_ITEMS);
        }
        if (refreshPane != null) {
            refreshPane.setEnabled(dataSource.isRefreshable());
            // A pull always reloads with invalidate set to true, dropping what was loaded before.
            refreshPane.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData(true);
                }
            });
        }
        if (adapterView instanceof AdapterView) {
            ((AdapterView<?>) adapterView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adapter positions count the header views first. With one header, a tap at
                    // position 3 is row 2, and a tap on the header itself (row -1) is ignored.
                    int row = position - getHeaderCount();
                    if (row >= 0) {
                        mDataSource.onItemClicked(mFeedPosition, parent, view, row, id);
                    }
                }
            });
        }
    }

    public void setLoadingListener(LoadingActionListener listener) {
        mLoadingListener = listener;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /** Loads the feed, at feedPosition among its page's feeds, and shows it. */
    public void displayFeed(F feed, int feedPosition) {
        mFeed = feed;
        mFeedPosition = feedPosition;
        load(false);
    }

    /** Loads the feed again; invalidate drops what was loaded before. */
    public void refreshData(boolean invalidate) {
        // Does nothing until displayFeed has supplied a feed.
        if (mFeed != null) {
            load(invalidate);
        }
    }

    /** Binds the loaded feed again. */
    public void refreshData() {
        refreshHeader();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshHeader() {
        if (mHeader != null && mFeed != null) {
            mDataSource.bindHeaderView(mHeader, mFeed, mFeedPosition);
            LayoutApplier.getInstance().applyColors(mHeader);
        }
    }

    /**
     * A centred spinner that data sources can return from getLoadingView.
     */
    public static View createDefaultLoadingView(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(new ProgressBar(inflater.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /**
     * Returns the number of header views that a list or header grid puts before the rows; any
     * other view has none.
     */
    private int getHeaderCount() {
        if (mAdapterView instanceof ListView) {
            return ((ListView) mAdapterView).getHeaderViewsCount();
        }
        return mAdapterView instanceof HeaderGridView ? ((HeaderGridView) mAdapterView).getHeaderCellCount() : 0;
    }

    private void show(int emptyView) {
        // An emptyView of -1 means show the content. For example, show(VIEW_RETRY) hides the list
        // and flips to child 1, unless the data source has no empty views, in which case the list
        // stays visible.
        boolean content = emptyView < 0 || !mDataSource.shouldHaveEmptyViews();
        mAdapterView.setVisibility(content ? View.VISIBLE : View.GONE);
        mEmptyFlipper.setVisibility(content ? View.GONE : View.VISIBLE);
        if (!content) {
            mEmptyFlipper.setDisplayedChild(emptyView);
        }
    }

    private void load(boolean reload) {
        final F feed = mFeed;
        final long start = SystemClock.elapsedRealtime();
        // During a pull-to-refresh the list stays visible under the refresh spinner instead of
        // switching to the loading view.
        if (mRefreshPane == null || !mRefreshPane.isRefreshing()) {
            show(VIEW_LOADING);
        }
        feed.loadFeed(reload, new IPageData.IPageFeedData.LoadListener() {
            @Override
            public void onFeedLoaded(boolean success) {
                // If a later displayFeed has replaced this feed, this slower load must not
                // overwrite the screen.
                if (feed != mFeed) {
                    return;
                }
                if (mRefreshPane != null) {
                    mRefreshPane.setRefreshing(false);
                }
                // A successful load with 0 items counts as empty, so the no-items view shows
                // instead of an empty list.
                int result = !success ? RESULT_FAILED : feed.getFeedItemsCount() == 0 ? RESULT_EMPTY : RESULT_LOADED;
                if (result == RESULT_LOADED) {
                    // attach runs first so that refreshData can bind the header it has just
                    // created.
                    attach();
                    refreshData();
                }
                show(result == RESULT_LOADED ? -1 : result == RESULT_FAILED ? VIEW_RETRY : VIEW_NO_ITEMS);
                AdapterDataSource.OnDataCompletionHandler<F> handler = mDataSource.getDataHandler();
                if (handler != null) {
                    handler.onDataCompletion(feed, success);
                }
                if (mLoadingListener != null) {
                    // Measured from the start of load on the monotonic clock, for example 350 ms.
                    mLoadingListener.loadingFinished(result, SystemClock.elapsedRealtime() - start);
                    mLoadingListener.onDataFinishedLoading();
                }
                // Only a loaded feed in an AdapterView gets a first selection, and only after the
                // handler and listener above have run.
                if (result == RESULT_LOADED && mAdapterView instanceof AdapterView) {
                    mDataSource.openFirstIfNotSelected(mFeedPosition, (AdapterView) mAdapterView);
                }
            }
        });
    }

    /** Adds the header, if the data source has one, and the adapter, once. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void attach() {
        if (mAttached) {
            return;
        }
        mAttached = true;
        // The header type comes from the feed of the first successful load, and later feeds keep
        // that header. A null map, or a type missing from the map, means no header.
        SparseArray<Pair<Integer, Integer>> headers = mDataSource.getHeaderViewTypesMap();
        Pair<Integer, Integer> layouts = headers == null ? null : headers.get(mDataSource.getHeaderType(mFeed));
        if (layouts != null) {
            // Uses the rtl layout of the pair when mRtl is set and the ltr layout otherwise. The
            // header is added before the adapter is set.
            mHeader = mInflater.inflate(mRtl ? layouts.second : layouts.first, mAdapterView, false);
            if (mAdapterView instanceof ListView) {
                ((ListView) mAdapterView).addHeaderView(mHeader);
            } else if (mAdapterView instanceof HeaderGridView) {
                ((HeaderGridView) mAdapterView).addHeaderView(mHeader);
            }
        }
        ((AdapterView) mAdapterView).setAdapter(mAdapter);
    }

    /**
     * Rows come straight from mFeed. The row-type map is asked of the data source each time it is
     * needed instead of being stored.
     */
    private class FeedAdapter extends BaseAdapter {
        private SparseArray<Pair<Integer, Integer>> rowTypes() {
            return mDataSource.getRowViewTypesMap();
        }

        @Override
        public int getCount() {
            // 0 until a feed has been given.
            return mFeed == null ? 0 : mFeed.getFeedItemsCount();
        }

        @Override
        public I getItem(int position) {
            return (I) mFeed.getFeedItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return mDataSource.isRowEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // At least 1, because BaseAdapter needs a positive count even when the map is empty.
            return Math.max(1, rowTypes().size());
        }

        @Override
        public int getItemViewType(int position) {
            // View types must run from 0 to count minus 1, so the row type is turned into its
            // index in the map: with keys {3, 7}, row type 7 becomes view type 1. As a result,
            // recycled views reach getView with the same row type.
            return rowTypes().indexOfKey(mDataSource.getRowType(getItem(position), position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = mDataSource.getRowType(getItem(position), position);
            // Only newly inflated views get processNewRowType and colours, since a recycled view
            // of the same type already has them; bindRow runs for both.
            if (convertView == null) {
                Pair<Integer, Integer> layouts = rowTypes().get(type);
                convertView = mInflater.inflate(mRtl ? layouts.second : layouts.first, parent, false);
                mDataSource.processNewRowType(convertView, type);
                LayoutApplier.getInstance().applyColors(convertView);
            }
            mDataSource.bindRow(convertView, type, getItem(position), position, parent);
            return convertView;
        }
    }
}
