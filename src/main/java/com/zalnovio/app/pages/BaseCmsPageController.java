/*
 * Shared base for page controllers. It holds the page data, the index of the active feed and the
 * last selected row, and leaves the two fragments to subclasses. onItemSelected records the row
 * before asking for the detail fragment, so getPageDetailFragment can read getSelectedRow. Details
 * go into the detail pane only when the fragment implements IMultiPaneSupport and the device is a
 * tablet; otherwise they replace the whole content.
 */
package com.zalnovio.app.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.R;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.generic.BaseAdapterFragment;
import com.zalnovio.app.pages.generic.IFragmentListController;

import java.util.Arrays;
import java.util.List;

/**
 * The controller of a page: it keeps the page's active feed and gives the page's fragments. On a
 * phone a details fragment replaces the content with a back stack entry; on a tablet it fills the
 * page's details pane.
 */
public abstract class BaseCmsPageController<P extends IPageData<F>, F> implements IFragmentListController<P, F> {
    private final P mPageData;
    /**
     * Starts at 0, the first feed. setActiveFeed does not check the index against the number of
     * contents.
     */
    private int mActiveFeedIndex;
    private int mSelectedRow;

    /**
     * The raw parameter is cast unchecked to P, so page data of the wrong kind fails only where it
     * is later used as P.
     */
    @SuppressWarnings("unchecked")
    public BaseCmsPageController(IPageData pageData) {
        mPageData = (P) pageData;
    }

    public abstract Fragment getPageFragment();

    public abstract Fragment getPageDetailFragment();

    @Override
    public P getIPageData() {
        return mPageData;
    }

    @Override
    public int getActiveFeedIndex() {
        return mActiveFeedIndex;
    }

    @Override
    public F setActiveFeed(int index) {
        mActiveFeedIndex = index;
        return getActiveFeed();
    }

    @Override
    public F getActiveFeed() {
        return mPageData.getContent(mActiveFeedIndex);
    }

    @Override
    public int[] getFeedItemPositions() {
        // One slot per feed, each VALUE_NOT_SET. A new array is made on every call, so no
        // positions are kept here.
        int[] positions = new int[mPageData.getNumberOfContents()];
        Arrays.fill(positions, BaseAdapterFragment.VALUE_NOT_SET);
        return positions;
    }

    @Override
    public List<IPageData.IPageContent.IChannel> getFeedsChannels() {
        return mPageData.getContentsTitle();
    }

    /** The row of the active feed whose details were opened last. */
    protected int getSelectedRow() {
        return mSelectedRow;
    }

    @Override
    public void onItemSelected(FragmentActivity activity, int row) {
        // Set before getPageDetailFragment runs, so subclasses can build the details for this row.
        mSelectedRow = row;
        Fragment details = getPageDetailFragment();
        // The fragment is told it is in a pane before the transaction, so it already knows this
        // when its view is created.
        if (isMultiPaneDisplay(details)) {
            ((IMultiPaneSupport) details).setMultiPaneDisplay(true);
        }
        // In multi-pane mode no back stack entry is added, so Back does not step back through the
        // rows viewed.
        openDetailsFragment(activity, details, false);
    }

    @Override
    public void closeDetailsFragment(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Only the detail pane is looked at. Details shown full-screen in app_content are left to
        // the back stack.
        Fragment details = manager.findFragmentById(R.id.page_detail_container);
        if (details != null) {
            manager.beginTransaction().remove(details).commit();
        }
    }

    @Override
    public void displayCustomBackground(ConduitFragAct activity) {
        // Uses the default state of clr_appGeneral_bg, which gives transparent when the settings
        // lack it.
        activity.findViewById(R.id.app_content).setBackgroundColor(
                LayoutApplier.getInstance().getColorForTag("clr_appGeneral_bg", "default"));
    }

    protected boolean supportDualPaneDisplay(Fragment pageFragment) {
        // Same test as isMultiPaneDisplay, applied to the page fragment rather than to the
        // details.
        return isMultiPaneDisplay(pageFragment);
    }

    protected boolean isMultiPaneDisplay(Fragment fragment) {
        // Both conditions must hold: a pane-capable fragment on a phone still opens full-screen.
        return fragment instanceof IMultiPaneSupport && DeviceSettings.isTablet();
    }

    /**
     * Multi-pane: the details fill the details pane, with a back stack entry if asked. Otherwise
     * they replace the content, and Back returns to the page.
     */
    protected void openDetailsFragment(FragmentActivity activity, Fragment details, boolean addToBackStack) {
        boolean multiPane = isMultiPaneDisplay(details);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(multiPane ? R.id.page_detail_container : R.id.app_content, details);
        // Full-screen details always get a back stack entry so that Back returns to the page. Pane
        // details get one only when the caller asks.
        if (!multiPane || addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
