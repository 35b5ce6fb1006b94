/*
 * Wraps one feed entry from a page's settings and loads its items on demand. loadFeed fetches the
 * feed's URL, setData keeps the response and rebuilds the item list through the subclass's
 * createItem, and the item getters read that list. Until a load has succeeded there are no items
 * and getCurrentFeedItem returns null. URLs that start with "/" are resolved against the settings'
 * server address.
 */
package com.zalnovio.app.data;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.utils.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed as a page's settings name it ("id", "title", "url", "translation"), with the items that
 * its "url" on the content server lists under "items". It is also the feed's channel.
 */
public abstract class FeedData<I> implements IPageData.IPageFeedData<I>, IPageData.IPageContent.IChannel {
    protected final JSONObject mJson;
    /**
     * Null until a load succeeds; loadFeed uses it to skip reloading.
     */
    protected JSONObject mData;
    protected final List<I> mItems = new ArrayList<I>();

    public FeedData(JSONObject json) {
        mJson = json;
    }

    /** The URL on the content server for a path that starts with "/". */
    public static String absoluteUrl(String url) {
        // "/feeds/a.json" becomes the server URL + "/feeds/a.json"; absolute URLs and null pass
        // through unchanged.
        if (url != null && url.startsWith("/")) {
            return Injector.getInstance().inject(IAppData.class).getServerUrl() + url;
        }
        return url;
    }

    protected abstract I createItem(JSONObject item);

    @Override
    public String getId() { return mJson.optString("id"); }

    @Override
    public String getTitle() { return mJson.optString("title"); }

    @Override
    public void getImage(ImageCallback callback) {
        String image = mJson.optString("image", null);
        // Always answers at once through the callback: an empty array when there is no "image",
        // otherwise one resolved URL.
        callback.success(image == null ? new String[0] : new String[] { absoluteUrl(image) });
    }

    @Override
    public JSONObject getCustomTranslation() { return mJson.optJSONObject("translation"); }

    @Override
    public int getFeedItemsCount() { return mItems.size(); }

    @Override
    public I getFeedItem(int index) { return mItems.get(index); }

    /**
     * The first item counts as the current one.
     */
    @Override
    public I getCurrentFeedItem() { return mItems.isEmpty() ? null : mItems.get(0); }

    @Override
    public void loadFeed(boolean reload, final LoadListener listener) {
        // When the feed is already loaded and no reload is asked for, success is reported without
        // sending a request.
        if (mData != null && !reload) {
            listener.onFeedLoaded(true);
            return;
        }
        JsonRequest.send("GET", absoluteUrl(getUrl()), null, new JsonRequest.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response leaves the old data and items in place and reports false.
                if (response != null) {
                    setData(response);
                }
                listener.onFeedLoaded(response != null);
            }
        });
    }

    /** Where the content server serves the feed. */
    protected String getUrl() {
        return mJson.optString("url");
    }

    protected void setData(JSONObject data) {
        mData = data;
        // The items are rebuilt from scratch on every call, so a reload replaces the list rather
        // than appending to it.
        mItems.clear();
        JSONArray items = data.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            mItems.add(createItem(items.optJSONObject(i)));
        }
    }
}
