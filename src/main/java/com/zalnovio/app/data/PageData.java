/*
 * Reads a page's fields straight from its settings JSON and builds its feed list lazily, on first
 * use, through createFeed, which subclasses override for their feed type. Entries for which
 * createFeed returns null are dropped, so with the base class every page has zero contents.
 * getContentsTitle exposes the same feed objects as channels.
 */
package com.zalnovio.app.data;

import com.zalnovio.app.pages.data.IPageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page read from the settings' "pages" list, with its feeds from its "feeds" list.
 */
public class PageData<F> implements IPageData<F> {
    protected final JSONObject mJson;
    /**
     * Null until feeds() first runs; after that the list is built once and reused.
     */
    private List<F> mFeeds;

    public PageData(JSONObject json) {
        mJson = json;
    }

    /** The feed of a "feeds" entry; pages whose type has no feeds have none. */
    protected F createFeed(JSONObject feed) {
        return null;
    }

    /**
     * Skipped entries shift indexes: with three "feeds" entries and the second giving null, the
     * third becomes content 1.
     */
    private List<F> feeds() {
        if (mFeeds == null) {
            mFeeds = new ArrayList<F>();
            JSONArray feeds = mJson.optJSONArray("feeds");
            for (int i = 0; feeds != null && i < feeds.length(); i++) {
                F feed = createFeed(feeds.optJSONObject(i));
                if (feed != null) {
                    mFeeds.add(feed);
                }
            }
        }
        return mFeeds;
    }

    @Override
    public String getId() { return mJson.optString("id"); }

    @Override
    public String getLabel() { return mJson.optString("label"); }

    @Override
    public String getType() { return mJson.optString("type"); }

    @Override
    public String getIcon() { return mJson.optString("icon"); }

    /**
     * A missing layout or contentsNavigation reads as 0.
     */
    @Override
    public int getLayout() { return mJson.optInt("layout"); }

    @Override
    public int getContentsNavigation() { return mJson.optInt("contentsNavigation"); }

    @Override
    public int getNumberOfContents() { return feeds().size(); }

    @Override
    public F getContent(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < feeds().size() ? feeds().get(index) : null;
    }

    @Override
    public JSONObject getCustomTranslation() { return mJson.optJSONObject("translation"); }

    @Override
    public List<IPageContent.IChannel> getContentsTitle() {
        List<IPageContent.IChannel> channels = new ArrayList<IPageContent.IChannel>();
        for (F feed : feeds()) {
            // Every feed must also be an IChannel, as FeedData is; any other F type throws a
            // ClassCastException here.
            channels.add((IPageContent.IChannel) feed);
        }
        return channels;
    }
}
