/*
 * Declares a photos page's data. Each feed is an album with a header of name, photo count and
 * description, and its items are photos with a thumbnail, a large image, a title, a time, social
 * info and an id.
 */
package com.zalnovio.app.pages.photos.data;

import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.pages.data.IPageData;

/**
 * A photos page: its feeds are albums.
 */
public interface IPhotosPageData extends IPageData<IPhotosPageData.IPhotosFeedData> {

    public interface IPhotosFeedData extends IPageData.IPageFeedData<IPhotosFeedItemData> {
        public IPhotoHeader getHeader();
    }

    public interface IPhotoHeader {
        public String getAlbumDisplayName();

        /** -1 while unknown. */
        public int getTotalPhotosNum();

        public String getAlbumDescription();
    }

    public interface IPhotosFeedItemData {
        public String getThumbnailImage();

        public String getLargestImage();

        public String getPhotoTitle();

        /** In seconds. */
        public long getPhotoTime();

        public SocialInfo getPhotoSocialInfo();

        public String getPhotoId();
    }

    /**
     * An album seen as a channel, which adds its photo count; in PhotosPageData the album is its
     * own channel.
     */
    public interface IPhotoChannel extends IPageData.IPageContent.IChannel {
        public int getTotalPhotosNum();
    }
}
