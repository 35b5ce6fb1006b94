/*
 * Parses a branches page from JSON. PageData builds each feed through createFeed, FeedData builds
 * each item through createItem, and those hooks return the private classes here. Branch,
 * LayoutItem and BranchMap wrap their JSON objects and read fields on each call with opt methods,
 * so missing keys give defaults instead of exceptions. Image, icon and URL strings pass through
 * FeedData.absoluteUrl.
 */
package com.zalnovio.app.pages.branches.data;

import com.zalnovio.app.data.FeedData;
import com.zalnovio.app.data.PageData;
import com.zalnovio.app.utils.businesshours.OpeningTime;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of type "branches". Its feeds' items are branches: "id", "name", "image", the "buttons"
 * and "layout" lists of items ("type", "title", "icon", "cpType", "url", "usage"), "hours" and
 * "map" ("address", "lat", "long").
 */
public class BranchesPageData extends PageData<IBranchesPageData.IBranchesFeedData> implements IBranchesPageData {

    public BranchesPageData(JSONObject json) {
        super(json);
    }

    @Override
    protected IBranchesFeedData createFeed(JSONObject feed) {
        return new BranchesFeedData(feed);
    }

    private static class BranchesFeedData extends FeedData<IBranchesFeedItemData> implements IBranchesFeedData {
        BranchesFeedData(JSONObject json) {
            super(json);
        }

        @Override
        protected IBranchesFeedItemData createItem(JSONObject item) {
            return new Branch(item);
        }
    }

    /**
     * Implements the images interface itself, so getImages returns this and there is only the one
     * main image.
     */
    private static class Branch implements IBranchesFeedItemData, IBranchesImages {
        private final JSONObject mJson;

        Branch(JSONObject json) {
            mJson = json;
        }

        @Override
        public IBranchesImages getImages() { return this; }

        @Override
        public String getMainImageUrl() { return FeedData.absoluteUrl(mJson.optString("image")); }

        @Override
        public String getName() { return mJson.optString("name"); }

        @Override
        public String getId() { return mJson.optString("id"); }

        @Override
        public ArrayList<IBranchesFeedLayoutItemData> getBottomButtonsArray() { return items("buttons"); }

        @Override
        public ArrayList<IBranchesFeedLayoutItemData> getLayoutItemsArray() { return items("layout"); }

        @Override
        public OpeningTime getBranchesOpeningTime() {
            JSONObject hours = mJson.optJSONObject("hours");
            // A branch without an "hours" object gives null, not an empty OpeningTime, so callers
            // must check.
            return hours == null ? null : new OpeningTime(hours);
        }

        @Override
        public IBranchesFeedItemMapData getMap() {
            JSONObject map = mJson.optJSONObject("map");
            return map == null ? null : new BranchMap(map);
        }

        /**
         * Builds a fresh list on every call; a missing or non-array entry gives an empty list.
         * Adding to or removing from the list does not change the JSON.
         */
        private ArrayList<IBranchesFeedLayoutItemData> items(String name) {
            ArrayList<IBranchesFeedLayoutItemData> items = new ArrayList<IBranchesFeedLayoutItemData>();
            JSONArray array = mJson.optJSONArray(name);
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(new LayoutItem(array.optJSONObject(i)));
            }
            return items;
        }
    }

    /**
     * Acts as its own data object, so the URL and usage are read from the same JSON object as the
     * title.
     */
    private static class LayoutItem implements IBranchesFeedLayoutItemData, IBranchesItemData {
        private final JSONObject mJson;

        LayoutItem(JSONObject json) {
            mJson = json;
        }

        @Override
        public String getTitle() { return mJson.optString("title"); }

        @Override
        public String getType() { return mJson.optString("type"); }

        @Override
        public String getIcon() { return FeedData.absoluteUrl(mJson.optString("icon")); }

        @Override
        public String getCPType() { return mJson.optString("cpType"); }

        @Override
        public IBranchesItemData getData() { return this; }

        @Override
        public String getUrl() { return FeedData.absoluteUrl(mJson.optString("url")); }

        @Override
        public String getUsageData() { return mJson.optString("usage", null); }
    }

    private static class BranchMap implements IBranchesFeedItemMapData {
        private final JSONObject mJson;

        BranchMap(JSONObject json) {
            mJson = json;
        }

        @Override
        public String getAddress() { return mJson.optString("address"); }

        @Override
        public Double getLat() { return mJson.optDouble("lat"); }

        @Override
        public Double getLong() { return mJson.optDouble("long"); }
    }
}
