/*
 * Generic read-only description of a page and its feeds. Controllers index feeds through
 * getNumberOfContents and getContent. IChannel gives each feed's title, and its image URLs through
 * a callback, for the feeds navigation. IPageFeedData exposes a feed's items, its current item,
 * and a load that reports through a listener.
 */
package com.zalnovio.app.pages.data;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the app as its settings describe it. F is the type of the page's feeds.
 */
public interface IPageData<F> {
    public String getId();

    public String getLabel();

    public String getType();

    public String getIcon();

    public int getLayout();

    /** How the page moves between its feeds: 0 none, 1 tabs, 2 list, 3 pager, 4 thumbnails, 5 none without refresh. */
    public int getContentsNavigation();

    public int getNumberOfContents();

    /**
     * Valid indexes run from 0 to below getNumberOfContents. The controllers here pass the active
     * feed index straight through.
     */
    public F getContent(int index);

    public JSONObject getCustomTranslation();

    /** The page's feeds as channels, for the feeds navigation. */
    public List<IPageContent.IChannel> getContentsTitle();

    public interface IPageContent {
        public interface IChannel {
            public String getTitle();

            /**
             * Answers through the callback instead of returning the URLs.
             */
            public void getImage(ImageCallback callback);

            public interface ImageCallback {
                public void success(String[] urls);
            }
        }
    }

    /**
     * A feed of a page, loaded from the content server. I is the type of its items.
     */
    public interface IPageFeedData<I> {
        public String getId();

        public JSONObject getCustomTranslation();

        public int getFeedItemsCount();

        public I getFeedItem(int index);

        public I getCurrentFeedItem();

        /** Loads the feed, or answers at once from what was loaded unless reload is set. */
        public void loadFeed(boolean reload, LoadListener listener);

        public interface LoadListener {
            /**
             * false means the feed could not be loaded; the branches fragment then leaves its view
             * empty.
             */
            public void onFeedLoaded(boolean success);
        }
    }
}
