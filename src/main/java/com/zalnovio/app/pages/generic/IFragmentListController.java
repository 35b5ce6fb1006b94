/*
 * Declares what a page's fragments need from its controller: the page data, which feed is active
 * and how to switch it, one chosen row per feed, the feeds' channels, opening and closing the
 * details of a row, and the page's custom background.
 */
package com.zalnovio.app.pages.generic;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

/**
 * What a page's fragments ask of the page's controller: the page, its active feed and the
 * details pane.
 */
public interface IFragmentListController<P extends IPageData<F>, F> {
    public P getIPageData();

    public int getActiveFeedIndex();

    public F setActiveFeed(int index);

    public F getActiveFeed();

    /** One entry per feed, -1 where no item has been chosen. */
    public int[] getFeedItemPositions();

    public List<IPageData.IPageContent.IChannel> getFeedsChannels();

    /** Opens the details of the active feed's item at row. */
    public void onItemSelected(FragmentActivity activity, int row);

    public void closeDetailsFragment(FragmentActivity activity);

    public void displayCustomBackground(ConduitFragAct activity);
}
