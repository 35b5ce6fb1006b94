/*
 * Builds a photos page from the content server's JSON, turning every feed into an Album whose
 * items are Photo wrappers. The album answers as its own header and channel, reading its name,
 * count and description from its loaded data. It supplies channel images by loading itself and
 * taking its first thumbnails.
 */
package com.zalnovio.app.pages.photos.data;

import com.zalnovio.app.data.FeedData;
import com.zalnovio.app.data.PageData;
import com.zalnovio.app.data.SocialInfo;

import org.json.JSONObject;

/**
 * A photos page. Each album's feed on the content server is {"name", "count", "description",
 * "items": [{"id", "thumb", "large", "title", "time", "social"}]}; the album is also its own header
 * and channel, whose images are its first five thumbnails.
 */
public class PhotosPageData extends PageData<IPhotosPageData.IPhotosFeedData> implements IPhotosPageData {
    private static final int COVER_IMAGES = 5;

    public PhotosPageData(JSONObject json) {
        super(json);
    }

    @Override
    protected IPhotosFeedData createFeed(JSONObject feed) {
        return new Album(feed);
    }

    private static class Album extends FeedData<IPhotosFeedItemData> implements IPhotosFeedData, IPhotoHeader, IPhotoChannel {
        Album(JSONObject json) {
            super(json);
        }

        @Override
        protected IPhotosFeedItemData createItem(JSONObject item) {
            return new Photo(item);
        }

        @Override
        public IPhotoHeader getHeader() {
            return this;
        }

        @Override
        public String getAlbumDisplayName() {
            // Falls back to getTitle when there is no loaded data or the data has no "name".
            return mData != null ? mData.optString("name", getTitle()) : getTitle();
        }

        @Override
        public int getTotalPhotosNum() {
            // Returns -1 until the data is loaded, or when the data gives no "count".
            return mData != null ? mData.optInt("count", -1) : -1;
        }

        @Override
        public String getAlbumDescription() {
            return mData != null ? mData.optString("description") : null;
        }

        @Override
        public void getImage(final ImageCallback callback) {
            // Loads without forcing a reload. For example, 12 photos give 5 thumbnails, 3 photos
            // give 3, an empty album gives an empty array, and a failed load gives null.
            loadFeed(false, new LoadListener() {
                @Override
                public void onFeedLoaded(boolean success) {
                    if (!success) {
                        callback.success(null);
                        return;
                    }
                    String[] images = new String[Math.min(COVER_IMAGES, getFeedItemsCount())];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = getFeedItem(i).getThumbnailImage();
                    }
                    callback.success(images);
                }
            });
        }
    }

    private static class Photo implements IPhotosFeedItemData {
        private final JSONObject mJson;

        Photo(JSONObject json) {
            mJson = json;
        }

        @Override
        public String getThumbnailImage() { return FeedData.absoluteUrl(mJson.optString("thumb")); }

        @Override
        public String getLargestImage() { return FeedData.absoluteUrl(mJson.optString("large")); }

        @Override
        public String getPhotoTitle() { return mJson.optString("title"); }

        /**
         * In seconds, as IPhotosFeedItemData states.
         */
        @Override
        public long getPhotoTime() { return mJson.optLong("time"); }

        @Override
        public SocialInfo getPhotoSocialInfo() {
            JSONObject social = mJson.optJSONObject("social");
            return social == null ? null : new SocialInfo(social);
        }

        @Override
        public String getPhotoId() { return mJson.optString("id"); }
    }
}
