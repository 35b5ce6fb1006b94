/*
 * Shows a page's feeds as rows of an adapter view (a list or grid) and hands the feed-switching UI
 * to one of several FeedNavigationController strategies: none, tabs, spinner, pager, thumbnail or
 * no-refresh. The constructor reads the layout type and the per-feed selected positions from the
 * list controller. onCreateView then picks the navigation strategy from the page data, inflates it
 * into a ViewStub and calls processLayout, setFeedsChannels and displayFeed, in that order. Each
 * strategy builds AdapterController instances that call back into this fragment for row types, row
 * binding, loading, retry and empty views, and for loading results, which are sent to analytics.
 * The list controller's active feed index and mSelectedItemPosition are the state shared by the
 * fragment and every strategy.
 */
package com.zalnovio.app.pages.generic;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.data.IPageData.IPageContent.IChannel;
import com.zalnovio.app.views.AnimatorProxy;
import com.zalnovio.app.views.CheckedLinearLayout;
import com.zalnovio.app.views.IQuickReturnView;
import com.zalnovio.app.views.TabsView;
import com.zalnovio.app.views.ThumbnailView;
import com.zalnovio.app.views.TwoWayGridView.TwoWayGridView;
import com.zalnovio.app.views.ViewPagerTabStrip;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is a Base Class for Views that are build upon AdapterView
 * (ListView,GridView) The views will utilize a list of data objects that are
 * returned by the server. Each of those objects can be displayed or acted upon.
 * 
 * 
 * 
 * @param <F>The
 *            Type of Data objects that this Screen will utilize
 * @param <I>The
 *            Type of Item that is displayed/interacted with by the screen
 */
public abstract class BaseAdapterFragment<F extends IPageData.IPageFeedData, I> extends ConduitFragment implements IMultiPaneSupport,
        AdapterController.AdapterDataSource<F, I>, AdapterController.LoadingActionListener {
    /**
     * Marks a feed in mSelectedItemPosition with no chosen item. openFirstIfNotSelected turns it
     * into 0, and refreshData writes it back for the active feed so the first item is opened again
     * after a reload.
     */
    public static final int VALUE_NOT_SET = -1;
    /**
     * Appended by addRoundEdges to the first child's tag. With radius 4 it gives "
     * round_edges_4_4_4_4", and the leading space keeps it apart from any text already in the tag.
     */
    protected static final String TAG_ROUNDED_RECT_PATTERN = " round_edges_%d_%d_%d_%d";
    /**
     * Set as the root view's tag in onCreateView when shouldHaveOverlay returns true;
     * LAYOUT_TRANSPARENT_TAG is used otherwise.
     */
    protected static final String LAYOUT_OVERLAY_TAG = "clr_contTypeB_fullPage4_bg";
    protected static final String LAYOUT_TRANSPARENT_TAG = "clr_contTypeB_fullPage5_bg";
    protected static final int LAYOUT_TYPE_DEFAULT = 0;
    protected static final int VIEW_HOLDER_TAG = R.id.view_holder;
    private static final String TAG = "BaseAdapterFragment";
    /**
     * Supplies the page data, the active feed index, the per-feed selected positions and closing
     * of the details pane. The fragment and every navigation strategy read and change the active
     * feed through it.
     */
    protected IFragmentListController<? extends IPageData<F>, F> mController;
    protected boolean mIsMultiPane;
    protected boolean mIsRTL;
    protected int mLayoutType;
    /**
     * One entry per feed, indexed by feed index, holding the array the controller returned. This
     * class only writes entries into it, so the controller sees the same array through that
     * reference.
     */
    protected int[] mSelectedItemPosition;
    /**
     * Created the first time onCreateView runs and reused when the view is created again. Its kind
     * is therefore fixed by the page data read on that first creation.
     */
    protected FeedNavigationController<F> mFeedNavigation;

    /**
     * @param controller
     *            The list controller providing this fragment's page data.
     */
    public BaseAdapterFragment(IFragmentListController<? extends IPageData<F>, F> controller) {
        // The layout type comes from the page data. When the data is null the field keeps its
        // default of 0, and a negative value from the data, for example -1, is replaced by
        // LAYOUT_TYPE_DEFAULT.
        Utils.Log.i(TAG, this + ": BaseAdapterFragment - start");
        mController = controller;
        mIsMultiPane = false;
        mIsRTL = Injector.getInstance().inject(IAppData.class).isRtl();
        IPageData<F> data = controller.getIPageData();
        if (data != null) {
            mLayoutType = data.getLayout();
        }
        // A negative active index is replaced with 0. Later code indexes mSelectedItemPosition and
        // the pager's controller array with getActiveFeedIndex, so it needs a valid position.
        if (controller.getActiveFeedIndex() < 0) {
            controller.setActiveFeed(0);
        }
        if (mLayoutType < 0) {
            mLayoutType = LAYOUT_TYPE_DEFAULT;
        }
        mSelectedItemPosition = mController.getFeedItemPositions();
        Utils.Log.i(TAG, this + ": BaseAdapterFragment - finish");
    }

    @Override
    public boolean isMultiPaneDisplay() {
        return mIsMultiPane;
    }

    @Override
    public void setMultiPaneDisplay(boolean enabled) {
        mIsMultiPane = enabled;
    }

    /**
     * Uses a radius of 4 on all four corners.
     */
    protected static void addRoundEdges(ViewGroup parent) {
        addRoundEdges(parent, 4);
    }

    /**
     * The parent must have a child at index 0. A String tag already on that child is kept and the
     * pattern is appended to it, while any other tag, or no tag, is replaced by the pattern alone.
     */
    protected static void addRoundEdges(ViewGroup parent, int radius) {
        View itemContainer = parent.getChildAt(0);
        Object tag = itemContainer.getTag();
        String roundEdgesTag = String.format(TAG_ROUNDED_RECT_PATTERN, radius, radius, radius, radius);
        if (tag == null || !(tag instanceof String)) {
            tag = roundEdgesTag;
        }
        else {
            tag = ((String) tag) + roundEdgesTag;
        }
        itemContainer.setTag(tag);
    }

    /**
     * A non-blank value makes the view visible and sets its text when it is a TextView; other
     * views only have their visibility changed. A blank value hides the view with GONE and returns
     * null, so callers can use a non-null result to know the view is showing.
     */
    protected static View setValueIfNotEmpty(View view, String value) {
        if (view != null) {
            if (!Utils.Strings.isBlankString(value)) {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    ((TextView) view).setText(value);
                }
                return view;
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
        return null;
    }

    /**
     * Root layout that onCreateView inflates. Feed navigation is added only if this layout
     * contains feed_layout_stub.
     */
    protected abstract int getLayoutRes();

    /**
     * Layout inflated into each feed page's adapter_stub. Its root takes the id adapter_view and
     * is cast to ViewGroup, so it must be a ViewGroup.
     */
    protected abstract int getStubId();

    /**
     * Hook called when an adapter view is first set up and again on configuration changes, through
     * each strategy's adaptForConfiguration or the pager's instantiateItem. The default does
     * nothing.
     */
    protected void configureAdapterView(ViewGroup adapterView, Configuration config) {
    };

    /**
     * Called from onResume with the current configuration and from onConfigurationChanged with the
     * new one.
     */
    public abstract void setConfiguration(Configuration conf);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.Log.i(TAG, this + ": onCreateView - start");
        int layoutRes = getLayoutRes();
        Utils.Log.i(TAG, this + ": onCreateView: getChannels - start");
        // The channels are read before the view is inflated. Their titles are later wrapped for
        // page-level translation.
        final List<IChannel> channels = mController.getFeedsChannels();
        Utils.Log.i(TAG, this + ": onCreateView: getChannels - finish");
        // The strategy is chosen only once and survives later view re-creations; its views are
        // reattached in processLayout.
        if (mFeedNavigation == null) {
            Utils.Log.i(TAG, this + ": onCreateView: set feed navigation (data only) - start");
            IPageData<F> data = mController.getIPageData();
            int type = 0;
            if (data != null) {
                // A page with one content item and navigation type 1 is forced to type 0, no
                // navigation. Type 2, the spinner, stays as it is because its selector lives
                // outside this view.
                type = data.getContentsNavigation();
                // a single feed gets no navigation unless it uses the spinner
                if (data.getNumberOfContents() <= 1 && type != 2) {
                    type = 0;
                }
            }
            mFeedNavigation = getFeedNavigation(type);
            Utils.Log.i(TAG, this + ": onCreateView: set feed navigation (data only) - finish");
        }
        Utils.Log.i(TAG, this + ": onCreateView: Inflating view container - start");
        // Inflated without attaching to the container, as a fragment's view must be.
        View result = inflater.inflate(layoutRes, container, false);
        // Subclasses can turn the tagging off, or choose the overlay tag instead of the
        // transparent one, through the two hooks below.
        if (shouldOverrideOverlay()) {
            String overlayTag = shouldHaveOverlay() ? LAYOUT_OVERLAY_TAG : LAYOUT_TRANSPARENT_TAG;
            result.setTag(overlayTag);
        }
        Utils.Log.i(TAG, this + ": onCreateView: Inflating view container - finish");
        // When the root layout has no feed_layout_stub, no navigation views are inflated and
        // processLayout, setFeedsChannels and displayFeed are all skipped here.
        ViewStub stub = (ViewStub) result.findViewById(R.id.feed_layout_stub);
        if (stub != null) {
            Utils.Log.i(TAG, this + ": onCreateView: Inflating Feed navigation - start");
            // The stub must be inflated before processLayout, because processLayout finds its
            // views by id inside the navigation layout.
            stub.setLayoutResource(mFeedNavigation.getLayoutResId());
            stub.inflate();
            Utils.Log.i(TAG, this + ": onCreateView: Inflating Feed navigation - finish");
            Utils.Log.i(TAG, this + ": onCreateView: Processing Feed navigation - start");
            mFeedNavigation.processLayout(result);
            Utils.Log.i(TAG, this + ": onCreateView: Processing Feed navigation - finish");
            Utils.Log.i(TAG, this + ": onCreateView: Setting Feeds channels - start");
            // Each channel is wrapped so that getTitle runs the title through
            // getPageTranslatedString, using the page's custom translation, each time it is
            // called. Images are passed through unchanged, and a null channel list is passed on as
            // null.
            List<IChannel> translatedChannels = null;
            if (channels != null) {
                translatedChannels = new ArrayList<IChannel>(channels.size());
                for (IChannel channel : channels) {
                    translatedChannels.add(new IChannel() {
                        @Override
                        public String getTitle() {
                            return getPageTranslatedString(channel.getTitle(), null);
                        }

                        @Override
                        public void getImage(IChannel.ImageCallback callback) {
                            channel.getImage(callback);

                        }
                    });
                }
            }
            Utils.Log.i(TAG, this + ": onCreateView: Setting Feeds channels - after translation wrapper...");
            mFeedNavigation.setFeedsChannels(translatedChannels);
            Utils.Log.i(TAG, this + ": onCreateView: Setting Feeds channels - finish");
            Utils.Log.i(TAG, this + ": onCreateView: Displaying active feed - start");
            // The active feed is shown only when the controller returns one. With no active feed,
            // the strategy's adapter view stays without data until a feed is selected.
            int activeFeedIndex = mController.getActiveFeedIndex();
            F activeFeed = mController.getActiveFeed();
            if (activeFeed != null) {
                mFeedNavigation.displayFeed(activeFeed, activeFeedIndex);
            }
            Utils.Log.i(TAG, this + ": onCreateView: Displaying active feed - finish");
        }
        Utils.Log.i(TAG, this + ": onCreateView: Applying colors on feed - start");
        // Runs after the navigation layout has been inflated, so the navigation views are themed
        // together with the rest of the tree.
        LayoutApplier.getInstance().applyColors(result);
        Utils.Log.i(TAG, this + ": onCreateView: Applying colors on feed - finish");
        Utils.Log.i(TAG, this + ": onCreateView - finish");
        return result;
    }

    /**
     * When this returns true, onCreateView tags the root view with the overlay tag or the
     * transparent tag.
     */
    protected boolean shouldOverrideOverlay() {
        return true;
    }

    /**
     * Picks LAYOUT_OVERLAY_TAG over LAYOUT_TRANSPARENT_TAG when shouldOverrideOverlay returns
     * true.
     */
    protected boolean shouldHaveOverlay() {
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration conf) {
        Utils.Log.i(TAG, this + ": onConfigurationChanged - start");
        super.onConfigurationChanged(conf);
        // The subclass applies the configuration first. The strategy then adapts its own views,
        // which for most strategies means calling configureAdapterView again.
        setConfiguration(conf);
        mFeedNavigation.adaptForConfiguration(conf);
        Utils.Log.i(TAG, this + ": onConfigurationChanged - finish");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Utils.Log.i(TAG, this + ": onDestroyView - start");
        // Runs before super.onDestroyView so the pager strategy can save the scroll states while
        // its page views still exist.
        mFeedNavigation.viewDestroyed();
        super.onDestroyView();
        Utils.Log.i(TAG, this + ": onDestroyView - finish");
    }

    protected void onDisplayedFeedChanged(F feed) {
        Utils.Log.i(TAG, this + ": onDisplayedFeedChanged - start");
        // Rebuilds the page environment's actions each time a different feed is shown. The refresh
        // action's title is translated with the active feed's custom translation, read from
        // mController.
        IPageEnvironment environment = Injector.getInstance().inject(IPageEnvironment.class);
        buildActions(environment, feed);
        Utils.Log.i(TAG, this + ": onDisplayedFeedChanged - finish");
    }

    @Override
    public boolean shouldSendItemViewUsage() {
        return true;
    }

    @Override
    public AdapterController.AdapterDataSource.OnDataCompletionHandler<F> getDataHandler() {
        // Null means no completion handler is given to the adapter controller unless a subclass
        // supplies one.
        return null;
    }

    /**
     * This will create a loading view
     * 
     * @param inflater
     *            the layout inflater
     * @param parent
     *            the parent view group
     * 
     * @return the view to use in the adapter
     */
    @Override
    public View getLoadingView(LayoutInflater inflater, ViewGroup parent) {
        Utils.Log.i(TAG, this + ": getLoadingView - start");
        // Uses the same default loading view as getListLoadingView.
        View result = AdapterController.createDefaultLoadingView(inflater, parent);
        Utils.Log.i(TAG, this + ": getLoadingView - finish");
        return result;
    }

    @Override
    public void onDataFinishedLoading() {
        mFeedNavigation.onDataFinishedLoading();
    }

    /**
     * This will create a view for displaying a retry
     * 
     * @param inflater
     *            the layout inflater
     * @param parent
     *            the parent view group
     * 
     * @return the view to use in the adapter
     */
    @Override
    public View getRetryView(LayoutInflater inflater, ViewGroup parent) {
        Utils.Log.i(TAG, this + ": getRetryView - start");
        // The texts are translated with the active feed's custom translation. The reload button
        // forces a full refresh through refreshData(true), the same call the refresh action makes.
        View result = inflater.inflate(R.layout.reload_list, parent, false);
        AQuery aq = new AQuery(result);
        aq.id(R.id.reload_title).text(getFeedTranslatedString("ErrorHandleTitle", null));
        aq.id(R.id.reload_subTitle).text(getFeedTranslatedString("ErrorHandleSubTitle", null));
        aq.id(R.id.reload_btn).text(getFeedTranslatedString("ErrorHandleReloadButtonTitle", null)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(true);
            }
        });
        Utils.Log.i(TAG, this + ": getRetryView - finish");
        return result;
    }

    /**
     * Default behavior for displaying an empty set response
     * 
     * 
     * @param inflater
     *            the layout inflater
     * @param parent
     *            the parent view group
     * 
     * @return the view to use in the adapter
     */
    @Override
    public View getNoItemsView(LayoutInflater inflater, ViewGroup parent) {
        Utils.Log.i(TAG, this + ": getNoItemsView - start");
        // Passes an icon id of 0, so createEmptyView hides the icon and shows only the translated
        // title.
        View result = createEmptyView(inflater, parent, "UserSearchNoResultsFound", 0);
        Utils.Log.i(TAG, this + ": getNoItemsView - finish");
        return result;
    }

    @Override
    public int getRowType(I rowObject, int positionInList) {
        // Every row gets the page's layout type unless a subclass overrides this. That type must
        // have an entry in getRowViewTypesMap.
        return mLayoutType;
    }

    @Override
    public View getListLoadingView(LayoutInflater inflater, ViewGroup parent) {
        Utils.Log.i(TAG, this + ": getListLoadingView - start");
        View result = AdapterController.createDefaultLoadingView(inflater, parent);
        Utils.Log.i(TAG, this + ": getListLoadingView - finish");
        return result;
    }

    /**
     * Abstract Method - will be used in order to bind a view received from
     * getRowView with a row item object
     * 
     * @param convertView
     *            the View that was received from getRowView
     * @param rowViewType
     *            the type for the view as provided by getViewTypeCount
     * @param rowObject
     *            the row item that we are working with
     * @param positionInList
     *            the index of the row item
     * @param parent
     *            the original parent ViewGroup of the view
     */
    @Override
    public abstract void bindRow(View convertView, int rowViewType, I rowObject, int positionInList, ViewGroup parent);

    @Override
    public boolean isRowEnabled(int position) {
        return true;
    }

    /**
     * if this type is the first time we encounter it - you will be able to make
     * some modifications to it
     * 
     * @param v
     *            View to be used
     * @param rowViewType
     *            the result of getRowType with obj
     */
    @Override
    public abstract void processNewRowType(View v, int rowViewType);

    /**
     * Abstract Method for binding header view data. The view will come from the
     * results of getHeaderView
     * 
     * @param convertView
     *            the View that was created with getHeaderView
     * @param data
     *            the data as returned by the Server
     * @param position
     *            the position in the list
     * @return true if we need to change view data and false otherwise
     */
    @Override
    public boolean bindHeaderView(View convertView, F data, int position) {
        // The default reports that header data should be applied for every header.
        return true;
    }

    @Override
    public int getHeaderType(F data) {
        return 0;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public abstract SparseArray<Pair<Integer, Integer>> getRowViewTypesMap();

    @Override
    public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap() {
        // Null means no header view types are declared by default.
        return null;
    };

    @Override
    public boolean shouldHaveEmptyViews() {
        return true;
    }

    /**
     * Called by refreshData after the strategy has started the refresh. The default does nothing.
     */
    protected void onRefreshButtonPressed() {

    }

    /**
     * Subclasses can return false to stop the first item from being opened automatically in
     * multi-pane mode.
     */
    protected boolean shouldOpenFirstOnMultiPane() {
        return true;
    }

    @Override
    public final void openFirstIfNotSelected(final int feedPosition, AdapterView adapterView) {
        Utils.Log.i(TAG, this + ": openFirstIfNotSelected - start");
        // Acts only in multi-pane mode, only for the active feed and a valid index, and only when
        // the hook allows it.
        if (mIsMultiPane && feedPosition == mController.getActiveFeedIndex() && feedPosition > -1 && shouldOpenFirstOnMultiPane()) {
            Adapter adapter = adapterView.getAdapter();
            // With nothing to select, the details pane is closed so it does not keep showing an
            // item from another feed.
            if (adapter == null || adapter.isEmpty()) {
                mController.closeDetailsFragment(getActivity());
            }
            else {
                int positionToSelect = 0;
                if (mSelectedItemPosition != null) {
                    // Example: positions [-1, 3] with feedPosition 0 turns entry 0 into 0, so the
                    // first row is opened and remembered.
                    if (mSelectedItemPosition[feedPosition] == VALUE_NOT_SET) {
                        mSelectedItemPosition[feedPosition] = 0;
                    }
                    positionToSelect = mSelectedItemPosition[feedPosition];
                }
                // A wrapping adapter shifts the target by one position. For example, a stored
                // position of 0 becomes 1.
                if (adapter instanceof WrapperListAdapter) {
                    positionToSelect++;
                }
                // Clamped to the last row. A stored position of 7 with 5 rows selects 4.
                if (positionToSelect >= adapter.getCount()) {
                    positionToSelect = adapter.getCount() - 1;
                }
                // Selects by simulating a click, so the adapter view's item-click listener opens
                // the details just as a user tap would.
                adapterView.performItemClick(null, positionToSelect, -1);
            }
        }
        Utils.Log.i(TAG, this + ": openFirstIfNotSelected - finish");
    }

    /**
     * This will create a view for when the content for the PagesFragment is
     * empty
     */
    protected final View createEmptyView(LayoutInflater inflater, ViewGroup parent, String emptyView, int iconId) {
        Utils.Log.i(TAG, this + ": createEmptyView - start");
        // The title is translated with the active feed's custom translation. An iconId of 0 hides
        // the icon, and any other value shows it with that image.
        View emptyText = inflater.inflate(R.layout.event_no_results, parent, false);
        AQuery aq = new AQuery(emptyText);
        aq.id(R.id.title).text(getFeedTranslatedString(emptyView, null));
        if (iconId != 0) {
            aq.id(R.id.icon).visible().image(iconId);
        }
        else {
            aq.id(R.id.icon).gone();
        }
        Utils.Log.i(TAG, this + ":openFirstIfNotSelected - finish");
        return emptyText;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.Log.i(TAG, this + ": onResume - start");
        // The configuration is applied on every resume as well as on every change, so a subclass's
        // layout is right even if a change happened while paused.
        setConfiguration(getResources().getConfiguration());
        FragmentActivity act = getActivity();
        // The custom background is set only when the host activity is a ConduitFragAct.
        if (act instanceof ConduitFragAct) {
            mController.displayCustomBackground((ConduitFragAct) act);
        }
        Utils.Log.i(TAG, this + ": onResume - finish");
    }

    @Override
    protected void buildActions(IPageEnvironment environment) {
        Utils.Log.i(TAG, this + ": buildActions - start");
        // The base actions are built first, and the overload then replaces them with this page's
        // own actions.
        super.buildActions(environment);
        buildActions(environment, mController.getActiveFeed());
        Utils.Log.i(TAG, this + ": buildActions - finish");
    }

    protected void buildActions(IPageEnvironment environment, F feed) {
        Utils.Log.i(TAG, this + ": buildActions2 - start");
        // Clears the actions first so repeated calls, such as one per feed change, do not stack
        // duplicate refresh buttons. A single refresh action is then added with id 2 and priority
        // 1.
        environment.emptyActions();
        environment.addAction(new IPageEnvironment.Action.Builder().setActionIcon(R.drawable.ic_action_refresh)
                .setActionTitle("HtmlTextPaginationRefreshButton", getFeedOverrideTranslation()).setActionPriority(1)
                .setActionId(2).setActionResponder(new IPageEnvironment.Action.ActionResponder() {
                    @Override
                    public void onActionPressed(IPageEnvironment.Action action) {
                        refreshData(true);
                    }
                }).build());
        Utils.Log.i(TAG, this + ": buildActions2 - finish");
    }

    public final void refreshData(final boolean force) {
        Utils.Log.i(TAG, this + ": refreshData - start");
        // Defaults to 1 when there is no page data, so the refresh still runs; a page that reports
        // zero contents is skipped.
        int numberOfContents = 1;
        IPageData<F> data = mController.getIPageData();
        if (data != null) {
            numberOfContents = data.getNumberOfContents();
        }
        if (numberOfContents > 0) {
            if (mSelectedItemPosition != null) {
                // Resets the active feed's remembered selection, so after the reload
                // openFirstIfNotSelected selects row 0 again.
                mSelectedItemPosition[mController.getActiveFeedIndex()] = VALUE_NOT_SET;
            }
            mFeedNavigation.refreshData(force);
            onRefreshButtonPressed();
        }
        Utils.Log.i(TAG, this + ": refreshData - finish");
    }

    public final void refreshHeader() {
        Utils.Log.i(TAG, this + ": refreshHeader - start");
        // Delegates to the strategy, which forwards to the active feed's adapter controller.
        mFeedNavigation.refreshHeader();
        Utils.Log.i(TAG, this + ": refreshData - finish");
    }

    @Override
    public void loadingFinished(int listResult, long loadingTime) {
        Utils.Log.i(TAG, this + ": loadingFinished - start");
        try {
            // Maps the adapter controller's result to the analytics action value. Any other result
            // leaves the action null, and the record is still sent.
            Integer action = null;
            // Other values leave action null.
            if (listResult == AdapterController.RESULT_FAILED) {
                action = -1;
            }
            else if (listResult == AdapterController.RESULT_EMPTY) {
                action = -2;
            }
            else if (listResult == AdapterController.RESULT_LOADED) {
                action = 6;
            }
            // The record is sent only when page data exists. It carries the page id, label and
            // type, the active feed's index and id, and the loading time.
            if (mController.getIPageData() != null) {
                String pageID = mController.getIPageData().getId();
                String pageLabel = mController.getIPageData().getLabel();
                String pageType = mController.getIPageData().getType();
                String feedIndex = mController.getActiveFeedIndex() + "";
                String feedId = mController.getActiveFeed().getId();

                IAnalytics analytics = Injector.getInstance().inject(IAnalytics.class);
                AnalyticsBuilderObject.Builder b = new AnalyticsBuilderObject.Builder().category(0).action(action).pageId(pageID).pageLabel(pageLabel).pageType(pageType)
                        .tabIndex(feedIndex).tabId(feedId).loadingTime(loadingTime);
                AnalyticsBuilderObject o = b.build();
                analytics.addGlobalAnalyticsRecord(o);

            }
        }
        catch (Exception e) {
            Utils.Log.e(TAG, "Analytics call Error", e);
        }
        Utils.Log.i(TAG, this + ": loadingFinished - finish");
    }

    /**
     * Maps navigation types to strategies: 0 none, 1 tabs, 2 spinner, 3 pager, 4 thumbnail and 5
     * no-refresh. Any other value falls back to tabs, the same as type 1.
     */
    public FeedNavigationController getFeedNavigation(int type) {
        switch (type) {
        case 0:
            return new FeedNavigationControllerNone();
        case 1:
            return new FeedNavigationControllerTabs();
        case 2:
            return new FeedNavigationControllerSpinner();
        case 3:
            return new FeedNavigationControllerPager();
        case 4:
            return new FeedNavigationControllerThumbnail();
        case 5:
            return new FeedNavigationControllerNoRefresh();
        default:
            return new FeedNavigationControllerTabs();
        }
    }

    /**
     * Called from each strategy's displayFeed path and from pager page selection. It builds the
     * same record as loadingFinished with action 6 and no loading time.
     */
    private void sendTabChangeAnalyticsReport() {
        Utils.Log.i(TAG, this + ": sendTabChangeAnalyticsReport - start");
        if (mController.getIPageData() != null) {
            String pageID = mController.getIPageData().getId();
            String pageLabel = mController.getIPageData().getLabel();
            String pageType = mController.getIPageData().getType();
            String feedIndex = mController.getActiveFeedIndex() + "";
            String feedId = mController.getActiveFeed().getId();

            IAnalytics analytics = Injector.getInstance().inject(IAnalytics.class);
            AnalyticsBuilderObject.Builder b = new AnalyticsBuilderObject.Builder().category(0).action(6).pageId(pageID).pageLabel(pageLabel)
                    .pageType(pageType).tabIndex(feedIndex).tabId(feedId);
            AnalyticsBuilderObject o = b.build();
            analytics.addGlobalAnalyticsRecord(o);
        }
        Utils.Log.i(TAG, this + ": sendTabChangeAnalyticsReport - finish");
    }

    /**
     * Returns null when there is no controller or no active feed. The translation helpers pass
     * that null on as the override.
     */
    protected JSONObject getFeedOverrideTranslation() {
        if (mController != null && mController.getActiveFeed() != null) {
            return mController.getActiveFeed().getCustomTranslation();
        }
        return null;
    }

    /**
     * Translates using the active feed's custom translation, so text shown inside a feed follows
     * that feed.
     */
    protected String getFeedTranslatedString(String key, Map<String, String> params) {
        ILocalization localization = Injector.getInstance().inject(ILocalization.class);
        return localization.getTranslatedString(key, getFeedOverrideTranslation(), params);
    }

    /**
     * Translates using the page's custom translation instead of the feed's. It is used for channel
     * titles, which belong to the whole page.
     */
    protected String getPageTranslatedString(String key, Map<String, String> params) {
        ILocalization localization = Injector.getInstance().inject(ILocalization.class);
        JSONObject pageTranslation = null;
        if (mController != null && mController.getIPageData() != null) {
            pageTranslation = mController.getIPageData().getCustomTranslation();
        }
        return localization.getTranslatedString(key, pageTranslation, params);
    }

    /**
     * onCreateView calls getLayoutResId, processLayout, setFeedsChannels and displayFeed in that
     * order. Refresh and configuration calls come later, and viewDestroyed runs when the
     * fragment's view is torn down.
     */
    public interface FeedNavigationController<F> {
        void adaptForConfiguration(Configuration conf);

        void onDataFinishedLoading();

        void setFeedsChannels(List<IChannel> feedsChannels);

        void displayFeed(F feed, int feedIndex);

        void viewDestroyed();

        void refreshData(boolean invalidate);

        void refreshHeader();

        void processLayout(View v);

        int getLayoutResId();

        AdapterController getAdapterController();
    }

    /**
     * Gives each channel its own pager page, with a separate adapter view and AdapterController.
     * It saves each page's scroll state when the page is destroyed and restores it when the page
     * is recreated.
     */
    private class FeedNavigationControllerPager implements FeedNavigationController<F>, ViewPager.OnPageChangeListener {
        private PagesFragmentAdapter mAdapter;
        private List<String> mPagesTitles;
        private ViewPagerTabStrip mTabStrip;
        private ViewPager mPager;
        /**
         * Indexed by feed index, not pager position. Entries are set in instantiateItem and
         * cleared in destroyItem, and a null or cleared entry is treated as no controller.
         */
        private WeakReference<AdapterController>[] mControllers;
        /**
         * Indexed by pager position. It is allocated only when still null, and viewDestroyed does
         * not clear it, so saved states survive the fragment's view being recreated.
         */
        private ListPageState[] mFeedsStates;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void saveFeedNavigationState() {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": saveFeedNavigationState - start");
            // Checks the current page and its two neighbours. For example, at position 0 it looks
            // for the tags PAGE-1, which is never found, then PAGE0 and PAGE1.
            if (mPager != null && mFeedsStates != null) {
                int currentPosition = mPager.getCurrentItem();
                for (int j = -1; j < 2; j++) {
                    int page = currentPosition + j;
                    View curPage = mPager.findViewWithTag("PAGE" + page);
                    if (curPage != null) {
                        // climb up to the pager's direct child
                        ViewParent curParent = curPage.getParent();
                        // Climbs from the tagged view up to the pager's direct child, so the saved
                        // page is the same view that instantiateItem added. If a non-View parent
                        // is reached first, nothing is saved for that page.
                        while (true) {
                            if (curParent == mPager) {
                                break;
                            }
                            if (curParent instanceof View) {
                                curPage = (View) curParent;
                                curParent = curPage.getParent();
                            }
                            else {
                                curPage = null;
                                break;
                            }
                        }
                        if (curPage != null) {
                            // Failures while saving one page are logged and do not stop the other
                            // pages from being saved.
                            try {
                                mFeedsStates[page] = new ListPageState(curPage);
                            }
                            catch (Throwable e) {
                                Utils.Log.w(TAG, "Error when saving state: ", e);
                            }
                        }
                    }
                }
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": saveFeedNavigationState - finish");
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_view_pager;
        }

        @Override
        public void processLayout(View v) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - start");
            // The pager and tab strip must be found here, because setFeedsChannels, displayFeed
            // and viewDestroyed use them without null checks.
            mPager = (ViewPager) v.findViewById(R.id.pager);
            mTabStrip = (ViewPagerTabStrip) v.findViewById(R.id.tabs_container);
            // The strip's divider, indicator, background and underline take their colors from
            // LayoutApplier theme tags.
            mTabStrip.setDividerColor(LayoutApplier.getInstance().getBorderColorForTag("clr_tabAndroidBar_sepBrdr", "default",
                    3));
            mTabStrip.setIndicatorColor(LayoutApplier.getInstance().getBorderColorForTag("clr_tabAndroidBar_item_brdr", "clicked",
                    1));
            mTabStrip.setTabBackgroundColor(LayoutApplier.getInstance().getColorForTag("clr_tabAndroidBar_item_bg", "clicked"));
            mTabStrip.setUnderlineColor(LayoutApplier.getInstance().getBorderColorForTag("clr_tabAndroidBar_bottomBrdr", "default",
                    1));
            mTabStrip.setUnderlineHeight(LayoutApplier.getInstance().getBorderHeightForTag("clr_tabAndroidBar_bottomBrdr", "default",
                    1));
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - finish");
        }

        @Override
        public void onPageSelected(int position) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onPageSelected - start");
            // Converts the pager position to a feed index, mirrored in RTL, before making it the
            // active feed.
            F activeFeed = mController.setActiveFeed(getRealPosition(position));
            onDisplayedFeedChanged(activeFeed);
            if (isMultiPaneDisplay()) {
                // Looks the page up by the raw pager position, because pages are tagged with pager
                // positions, while openFirstIfNotSelected takes the feed index.
                View page = mPager.findViewWithTag("PAGE" + position);
                if (page != null) {
                    View listView = page.findViewById(R.id.adapter_view);
                    if (listView != null && listView instanceof AdapterView) {
                        openFirstIfNotSelected(getRealPosition(position), (AdapterView) listView);
                    }
                }
            }
            sendTabChangeAnalyticsReport();
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onPageSelected - finish");
        }

        @Override
        public void setFeedsChannels(List<IChannel> feedsChannels) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - start");
            // A new adapter is created on each call, so the pager rebuilds all of its pages.
            List<String> viewPageTitles = new LinkedList<String>();
            for (IChannel channel : feedsChannels) {
                viewPageTitles.add(channel.getTitle());
            }
            mPagesTitles = viewPageTitles;
            mAdapter = new PagesFragmentAdapter();
            mPager.setAdapter(mAdapter);
            int listSize = (mPagesTitles == null) ? 0 : mPagesTitles.size();
            // With zero or one page the tab strip is hidden and is not linked to the pager.
            if (listSize <= 1) {
                mTabStrip.setVisibility(View.GONE);
            }
            else {
                mTabStrip.setViewPager(mPager);
                mTabStrip.setOnPageChangeListener(this);
                mTabStrip.setVisibility(View.VISIBLE);
                LayoutApplier.getInstance().applyColors(mTabStrip);
            }
            if (mPagesTitles != null) {
                // The controller array is resized to the channel count on each call. The state
                // array keeps its existing instance.
                mControllers = new WeakReference[listSize];
                if (mFeedsStates == null) {
                    mFeedsStates = (ListPageState[]) Array.newInstance(ListPageState.class, listSize);
                }
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - finish");

        }

        @Override
        public void displayFeed(F feed, int feedIndex) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - start");
            // getRealPosition turns the feed index into the pager position.
            mPager.setCurrentItem(getRealPosition(feedIndex));
            onDisplayedFeedChanged(feed);
            sendTabChangeAnalyticsReport();
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - finish");
        }

        /**
         * Mirrors the index in RTL. With 4 titles, 0 becomes 3 and 3 becomes 0, and because the
         * mapping undoes itself it converts in both directions.
         */
        private int getRealPosition(int index) {
            if (mIsRTL) {
                index = mPagesTitles.size() - 1 - index;
            }
            return index;
        }

        @Override
        public void refreshData(boolean invalidate) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": refreshData - start");
            // The slot is chosen by the active feed index. Nothing happens if that page's
            // controller has been cleared or collected.
            WeakReference<AdapterController> controllerWR = mControllers[mController.getActiveFeedIndex()];
            if (controllerWR != null && controllerWR.get() != null) {
                controllerWR.get().refreshData(invalidate);
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": refreshData - finish");

        }

        @Override
        public void refreshHeader() {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": refreshHeader - start");
            WeakReference<AdapterController> controllerWR = mControllers[mController.getActiveFeedIndex()];
            if (controllerWR != null && controllerWR.get() != null) {
                controllerWR.get().refreshHeader();
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": refreshHeader - finish");
        }

        @Override
        public void viewDestroyed() {
            // Scroll states are saved before the pager is cleared, because saving needs the live
            // page views. mFeedsStates and mTabStrip stay for the next creation of the view.
            saveFeedNavigationState();
            mTabStrip.setViewPager(null);
            mPager = null;
            mAdapter = null;
            mPagesTitles = null;
            mControllers = null;
        }

        @Override
        public void onDataFinishedLoading() {
        }

        @Override
        public AdapterController getAdapterController() {
            // Returns null when the active feed's page is not currently built, for example after
            // it was destroyed off screen.
            WeakReference<AdapterController> controllerWR = mControllers[mController.getActiveFeedIndex()];
            if (controllerWR != null && controllerWR.get() != null) {
                return controllerWR.get();
            }
            return null;
        }

        @Override
        public void adaptForConfiguration(Configuration conf) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": PagesFragmentAdapter-adaptForConfiguration - finish");

            // Only pages that currently exist in the pager are found by their tag; the rest are
            // configured when instantiateItem builds them.
            for (int i = 0; i < mPagesTitles.size(); i++) {
                View view = mPager.findViewWithTag("PAGE" + i);
                if (view != null) {
                    View adapterView = view.findViewById(R.id.adapter_view);
                    if (adapterView instanceof ViewGroup) {
                        configureAdapterView((ViewGroup) adapterView, conf);
                    }
                }
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": PagesFragmentAdapter-adaptForConfiguration - finish");
        }

        private class PagesFragmentAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                return (mPagesTitles == null) ? 0 : mPagesTitles.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": PagesFragmentAdapter-instantiateItem - start");
                // Inflate a new layout from our resources
                final LayoutInflater inflater = LayoutInflater.from(container.getContext());
                final View pView = inflater.inflate(R.layout.feed_view_none, container, false);
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": PagesFragmentAdapter-instantiateItem: inflatingStub - start");
                ViewStub stub = (ViewStub) pView.findViewById(R.id.adapter_stub);
                stub.setLayoutResource(getStubId());
                stub.setInflatedId(R.id.adapter_view);
                stub.inflate();
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": PagesFragmentAdapter-instantiateItem: inflatingStub - finish");
                ViewGroup listView = (ViewGroup) pView.findViewById(R.id.adapter_view);
                configureAdapterView(listView, getResources().getConfiguration());
                final ViewFlipper emptyFlipper = (ViewFlipper) pView.findViewById(R.id.empty_flipper);
                SwipeRefreshLayout refreshPane = (SwipeRefreshLayout) pView.findViewById(R.id.refreshPane);
                final AdapterController controller = new AdapterController(inflater, listView, emptyFlipper, refreshPane, BaseAdapterFragment.this, mIsRTL);
                controller.setLoadingListener(BaseAdapterFragment.this);
                LayoutApplier.getInstance().applyColors(pView);
                // The pager position is mirrored to a feed index. That index chooses the content,
                // the controller slot and the feed passed to displayFeed.
                int feedPosition = getRealPosition(position);
                // Requires page data, and relies on the page count, taken from the channel titles,
                // not exceeding the number of contents.
                F curFeed = mController.getIPageData().getContent(feedPosition);
                mControllers[feedPosition] = new WeakReference<AdapterController>(controller);
                controller.displayFeed(curFeed, feedPosition);

                container.addView(pView);
                // The tag holds the pager position and is what saveFeedNavigationState,
                // onPageSelected and adaptForConfiguration look pages up by.
                pView.setTag("PAGE" + position);
                // load state
                if (mFeedsStates != null && mFeedsStates[position] != null) {
                    mFeedsStates[position].restoreState(pView);
                }
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": PagesFragmentAdapter-instantiateItem - finish");
                return pView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": PagesFragmentAdapter-destroyItem - start");
                // Saves the page's scroll state before removing it, then clears the controller
                // slot by its feed index so refreshData and getAdapterController no longer reach
                // it.
                if (object instanceof View) {
                    if (mFeedsStates != null) {
                        // store state
                        try {
                            mFeedsStates[position] = new ListPageState((View) object);
                        }
                        catch (Throwable e) {
                            Utils.Log.w(TAG, "Error when saving state: ", e);
                        }

                    }
                    container.removeView((View) object);
                    mControllers[getRealPosition(position)] = null;
                }
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": PagesFragmentAdapter-destroyItem - finish");
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are stored in feed order, so the pager position is mirrored before the
                // lookup.
                return (mPagesTitles == null) ? "" : mPagesTitles.get(getRealPosition(position));
            }
        }

        /**
         * Holds one page's scroll position. AbsListView pages store the first visible position and
         * the top offset of the first child. TwoWayGridView pages store the grid's own saved
         * state, or its first visible position when that state is null.
         */
        private class ListPageState {
            private int mFirstItemIndex = -1;
            private int mFirstItemOffset = -1;
            private Parcelable mSavedState;

            public ListPageState(View curPage) {
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": ListPageState (constructor) - start");
                ViewGroup listView = (ViewGroup) curPage.findViewById(R.id.adapter_view);
                if (listView != null) {
                    try {
                        if (listView instanceof AbsListView) {
                            mFirstItemIndex = ((AbsListView) listView).getFirstVisiblePosition();
                            View v = listView.getChildAt(0);
                            // An empty list stores an offset of 0 instead of keeping -1.
                            mFirstItemOffset = (v == null) ? 0 : v.getTop();
                        }
                        else if (listView instanceof TwoWayGridView) {
                            mSavedState = ((TwoWayGridView) listView).onSaveInstanceState();
                            if (mSavedState == null) {
                                mFirstItemIndex = ((TwoWayGridView) listView).getFirstVisiblePosition();
                            }
                        }
                    }
                    catch (Throwable e) {
                        Utils.Log.w(TAG, "Error saving state: ", e);
                    }
                }
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": ListPageState (constructor) - finish");
            }

            /**
             * ListView restores both index and offset, so a saved index of 12 with offset -30 puts
             * row 12 30 pixels above the top. GridView restores only the index, and any other
             * AbsListView restores nothing.
             */
            public void restoreState(View curPage) {
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": ListPageState-restoreState - start");
                ViewGroup listView = (ViewGroup) curPage.findViewById(R.id.adapter_view);
                if (listView != null) {
                    if (listView instanceof ListView) {
                        ((ListView) listView).setSelectionFromTop(mFirstItemIndex, mFirstItemOffset);
                    }
                    else if (listView instanceof GridView) {
                        ((GridView) listView).setSelection(mFirstItemIndex);
                    }
                    else if (listView instanceof TwoWayGridView) {
                        // The grid's own saved state is preferred, and the first visible position
                        // is used only when none was saved.
                        if (mSavedState != null) {
                            ((TwoWayGridView) listView).onRestoreInstanceState(mSavedState);
                        }
                        else {
                            ((TwoWayGridView) listView).setSelection(mFirstItemIndex);
                        }
                    }
                }
                Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + FeedNavigationControllerPager.this + ": ListPageState-restoreState - finish");
            }
        }
    }

    /**
     * Shows one adapter view and one AdapterController for whichever feed is active, with no
     * switching UI of its own. Subclasses add the UI and call displayFeed when a feed is picked.
     */
    private class FeedNavigationControllerNone implements FeedNavigationController<F> {
        protected ViewGroup mAdapterView;
        protected AdapterController<F, I> mAdapterController;

        @Override
        public void adaptForConfiguration(Configuration conf) {
            // mAdapterView is set in processLayout, which calls this method at its end.
            configureAdapterView(mAdapterView, conf);
        }

        @Override
        public void onDataFinishedLoading() {
        }

        @Override
        public void setFeedsChannels(List<IChannel> feedsChannels) {
        }

        @Override
        public void displayFeed(F feed, int feedIndex) {
            // Rebuilds the actions, loads the feed into the single adapter controller, then
            // reports the feed change to analytics.
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - start");
            onDisplayedFeedChanged(feed);
            mAdapterController.displayFeed(feed, feedIndex);
            sendTabChangeAnalyticsReport();
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - finish");
        }

        @Override
        public void viewDestroyed() {
            // Only the controller is released. mAdapterView stays until the next processLayout
            // replaces it.
            mAdapterController = null;
        }

        @Override
        public void refreshData(boolean invalidate) {
            if (mAdapterController != null) {
                mAdapterController.refreshData(invalidate);
            }
        }

        @Override
        public void refreshHeader() {
            mAdapterController.refreshHeader();
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_view_none;
        }

        @Override
        public AdapterController getAdapterController() {
            return mAdapterController;
        }

        @Override
        public void processLayout(View view) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - start");
            // The stub is filled with the subclass's adapter view, whose root takes the id
            // adapter_view.
            ViewStub stub = (ViewStub) view.findViewById(R.id.adapter_stub);
            stub.setLayoutResource(getStubId());
            stub.setInflatedId(R.id.adapter_view);
            stub.inflate();

            mAdapterView = (ViewGroup) view.findViewById(R.id.adapter_view);
            ViewFlipper emptyFlipper = (ViewFlipper) view.findViewById(R.id.empty_flipper);
            SwipeRefreshLayout refreshPane = (SwipeRefreshLayout) view.findViewById(R.id.refreshPane);

            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            // One controller serves every feed, and displayFeed reloads it with whichever feed
            // becomes active.
            mAdapterController = new AdapterController(inflater, mAdapterView, emptyFlipper, refreshPane, BaseAdapterFragment.this, mIsRTL);
            mAdapterController.setLoadingListener(BaseAdapterFragment.this);
            // Configures the new adapter view right away. In subclasses that override
            // adaptForConfiguration, their extra fields are not set yet at this point.
            adaptForConfiguration(getResources().getConfiguration());
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - finish");
        }
    }

    /**
     * Behaves like the plain strategy with a different layout.
     */
    private class FeedNavigationControllerNoRefresh extends FeedNavigationControllerNone {
        @Override
        public int getLayoutResId() {
            return R.layout.feed_view_no_refresh;
        }
    }

    /**
     * Adds a TabsView above the single adapter view, with one tab per channel.
     */
    private class FeedNavigationControllerTabs extends FeedNavigationControllerNone implements TabsView.OnTabChangedListener {
        private TabsView mTabsHolder;

        @Override
        public void onTabChanged(int tabIndex) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onTabChanged - start");
            // Makes the tapped tab's feed active, then shows it and re-selects the tab through
            // displayFeed.
            F activeFeed = mController.setActiveFeed(tabIndex);
            displayFeed(activeFeed, tabIndex);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onTabChanged - finish");
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_view_tabs;
        }

        @Override
        public void processLayout(View v) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - start");
            super.processLayout(v);
            // Found after super.processLayout, which has already inflated the adapter view and
            // created the adapter controller.
            mTabsHolder = (TabsView) v.findViewById(R.id.tabs_container);
            mTabsHolder.setOnTabChangedListener(this);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - finish");
        }

        @Override
        public void setFeedsChannels(List<IChannel> channels) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - start");
            List<String> channelNames = new LinkedList<String>();
            for (IChannel channel : channels) {
                channelNames.add(channel.getTitle());
            }
            // Only the channel titles are used, and the RTL flag is passed so the tab order
            // follows the layout direction.
            mTabsHolder.setTabs(channelNames, mIsRTL);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - finish");
        }

        @Override
        public void displayFeed(F feed, int feedIndex) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - start");
            super.displayFeed(feed, feedIndex);
            mTabsHolder.selectTab(feedIndex, false);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - finish");
        }

        @Override
        public void viewDestroyed() {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": viewDestroyed - start");
            super.viewDestroyed();
            mTabsHolder = null;
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": viewDestroyed - finish");
        }
    }

    /**
     * Adds a thumbnail strip above the list that slides up out of view while the list scrolls down
     * and slides back while it scrolls up, limited to the strip's measured height.
     */
    private class FeedNavigationControllerThumbnail extends FeedNavigationControllerNone implements ThumbnailView.OnThumbnailChangedListener,
            IQuickReturnView.QuickReturnListener {
        private ThumbnailView mThumbnailHolder;
        private CheckedLinearLayout mThumbnailWrapperContainer;
        private float initialTranslation;
        AnimationProxyClass animationProxyClass;
        private int mThumbnailViewHeight;

        /**
         * Below Honeycomb the translation goes through an AnimatorProxy, because
         * View.getTranslationY and setTranslationY exist only from API level 11. On newer versions
         * the container's own properties are used.
         */
        private class AnimationProxyClass {
            private AnimatorProxy proxy;
            boolean needProxy = false;

            public AnimationProxyClass() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    needProxy = true;
                    proxy = AnimatorProxy.wrap(mThumbnailWrapperContainer);
                }
            }

            public float getTranslationY() {
                return needProxy ? proxy.getTranslationY() : mThumbnailWrapperContainer.getTranslationY();
            }

            public void setTranslationY(float value) {
                if (needProxy) {
                    proxy.setTranslationY(value);
                }
                else {
                    mThumbnailWrapperContainer.setTranslationY(value);
                }
            }
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_view_thumbnail;
        }

        @Override
        public void onThumbnailChanged(int position) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onThumbnailChanged - start");
            F activeFeed = mController.setActiveFeed(position);
            displayFeed(activeFeed, position);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onThumbnailChanged - finish");
        }

        @Override
        public void setFeedsChannels(List<IChannel> channels) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - start");
            // Measures the strip and pads the top of the adapter view by its height plus its upper
            // padding, so the first rows start below the strip. A height of 120 with an upper
            // padding of 8 gives a top padding of 128.
            mThumbnailHolder.setThumbnails(channels, mIsRTL);
            // getting the height and setting the top padding accordingly.
            mThumbnailHolder.measure(mThumbnailHolder.getWidth(), mThumbnailHolder.getHeight());
            mThumbnailViewHeight = mThumbnailHolder.getMeasuredHeight();
            int padding = mThumbnailHolder.getUpperPadding();
            mAdapterView.setPadding(mAdapterView.getPaddingLeft(), mThumbnailViewHeight + padding, mAdapterView.getPaddingRight(),
                    mAdapterView.getPaddingBottom());
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - finish");
        }

        @Override
        public void onScrollDown() {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onScrollDown - start");
            // Records the translation at the start of a downward scroll. onScroll measures its
            // offsets from this value.
            initialTranslation = animationProxyClass.getTranslationY();
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onScrollDown - finish");
        }

        @Override
        public void processLayout(View v) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - start");
            super.processLayout(v);
            mThumbnailHolder = (ThumbnailView) v.findViewById(R.id.thumbnail_container);
            mThumbnailWrapperContainer = (CheckedLinearLayout) v.findViewById(R.id.thumbnail_wrapper_container);
            // Created after super.processLayout, so the adaptForConfiguration run inside it sees a
            // null proxy; the null checks there and in onDataFinishedLoading allow for this.
            animationProxyClass = new AnimationProxyClass();
            mThumbnailHolder.setOnThumbnailChangedListener(this);
            // Quick return works only when the subclass's adapter view implements
            // IQuickReturnView.
            if (mAdapterView instanceof IQuickReturnView) {
                ((IQuickReturnView) mAdapterView).setQuickReturnListener(this);
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": processLayout - finish");
        }

        @Override
        public void onScroll(float offset, boolean isDown) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onScroll - start");
            // Example with a strip height of 120: scrolling down from 0 by 50 gives -50, and by
            // 200 it is clamped to -120. The strip moves only while it is not already fully
            // hidden.
            if (isDown) {
                if (Math.abs(initialTranslation) < mThumbnailViewHeight) {
                    animationProxyClass.setTranslationY(Math.max(initialTranslation - offset, -mThumbnailViewHeight));
                }
            }
            else {
                // Scrolling up from -120 by 50 gives -70, and the result never goes above 0. The
                // strip moves only while it is still partly hidden.
                if (animationProxyClass.getTranslationY() < 0) {
                    animationProxyClass.setTranslationY(Math.min(initialTranslation + offset, 0));
                }
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onScroll - finish");
        }

        @Override
        public void adaptForConfiguration(Configuration conf) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": adaptForConfiguration - start");
            super.adaptForConfiguration(conf);
            if (animationProxyClass != null) {
                // A new configuration shows the strip fully again, because the old offset may no
                // longer match its height.
                animationProxyClass.setTranslationY(0);
            }
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": adaptForConfiguration - finish");
        }

        @Override
        public void onDataFinishedLoading() {
            if (animationProxyClass != null) {
                // The strip is shown fully again whenever new data finishes loading.
                animationProxyClass.setTranslationY(0);
            }
        }

        @Override
        public void displayFeed(F feed, int feedIndex) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - start");
            super.displayFeed(feed, feedIndex);
            // Keeps the strip's selection in step when the feed is changed by code rather than by
            // a thumbnail tap.
            mThumbnailHolder.selectTab(feedIndex, false);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": refreshData - finish");
        }

        @Override
        public void viewDestroyed() {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": viewDestroyed - start");
            super.viewDestroyed();
            mThumbnailHolder = null;
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": viewDestroyed - finish");
        }
    }

    /**
     * Hands the feed selector to the page environment, which holds the channel titles and calls
     * onFeedChanged, while the list itself works like the plain strategy.
     */
    private class FeedNavigationControllerSpinner extends FeedNavigationControllerNone implements IPageEnvironment.OnFeedChangeListener {
        @Override
        public void onFeedChanged(int index) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onFeedChanged - start");
            F activeFeed = mController.setActiveFeed(index);
            displayFeed(activeFeed, index);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": onFeedChanged - finish");
        }

        @Override
        public void setFeedsChannels(List<IChannel> channels) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - start");
            // The parent method does nothing; the titles are then given to the page environment
            // with this strategy as its listener.
            super.setFeedsChannels(channels);
            List<String> channelNames = new LinkedList<String>();
            for (IChannel channel : channels) {
                channelNames.add(channel.getTitle());
            }
            Injector.getInstance().inject(IPageEnvironment.class).setFeedsNavigation(channelNames, this);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": setFeedsChannels - finish");
        }

        @Override
        public void displayFeed(F feed, int feedIndex) {
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - start");
            super.displayFeed(feed, feedIndex);
            IPageEnvironment environment = Injector.getInstance().inject(IPageEnvironment.class);
            // Tells the environment which index is now shown, so its selector matches feeds that
            // are changed by code.
            environment.displayFeed(feedIndex);
            Utils.Log.i(TAG, BaseAdapterFragment.this + "-" + this + ": displayFeed - finish");
        }
    }
}
