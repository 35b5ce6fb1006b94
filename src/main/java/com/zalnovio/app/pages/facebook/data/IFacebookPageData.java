/*
 * Declares a Facebook page's data model as nested interfaces. The page's feed holds posts under a
 * header, each post is a feed of its comments, and posts and comments share their like state
 * through IFacebookLikeableItem. The controller interfaces are typed on these, and
 * FacebookPageData implements them all.
 */
package com.zalnovio.app.pages.facebook.data;

import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.pages.data.IPageData;

/**
 * A Facebook page: its feed is the page's posts under the page's header; each post is the feed of
 * its comments. Posts and comments can be liked.
 */
public interface IFacebookPageData extends IPageData<IFacebookPageData.IFacebookFeedData> {

    /** Whether the page lets the user like and comment. */
    public boolean isPostEnable();

    public interface IFacebookFeedData extends IPageData.IPageFeedData<IFacebookFeedItemData> {
        public IFacebookHeader getHeader();
    }

    public interface IFacebookHeader {
        public String getPicture();

        public String getTitle();

        public String getCategory();

        public int getLikesCount();
    }

    /**
     * Lets a post or a comment be liked through its object id; setWasLiked records the new state
     * on the object after a like or an unlike.
     */
    public interface IFacebookLikeableItem {
        public String getObjectId();

        public boolean wasLiked();

        public void setWasLiked(boolean liked);
    }

    public interface IFacebookUser {
        public String getName();

        public String getImageUrl();
    }

    public interface IFacebookFeedItemData extends IPageData.IPageFeedData<IFacebookCommentData>, IFacebookLikeableItem {
        public IFacebookUser getUser();

        /** "photo", "link", "video" or "status". */
        public String getType();

        public String getMessage();

        public String getPicture();

        public String getLink();

        /** The link's name. */
        public String getName();

        public String getVideoUrl();

        public SocialInfo getShareInfo();

        /**
         * The count known so far. The overload below replaces it with the server's value.
         */
        public int getLikesCount();

        /** Asks the server for the likes count, then hands it on. */
        public void getLikesCount(LikesCallback callback);

        /**
         * Read from the post's "likesPlus" field and changeable through the setter; the comments
         * flag below works the same way with "commentsPlus".
         */
        public boolean getLikesPlusSign();

        public void setLikesPlusSign(boolean plusSign);

        public int getCommentsCount();

        public boolean getCommentsPlusSign();

        public void setCommentsPlusSign(boolean plusSign);

        /** One more comment. */
        public void updateComment();

        public long getTimeInMilliSeconds();

        public boolean getIsLikeable();

        public boolean getIsCommentable();

        /**
         * Receives the refreshed count. getLikesCount(callback) calls it only when the server
         * answers with a response.
         */
        public interface LikesCallback {
            public void updateLikes(int likesCount);
        }
    }

    public interface IFacebookCommentData extends IFacebookLikeableItem {
        public String getFromName();

        public String getFromPicture();

        public String getCommentMessage();

        public int getLikesCount();

        /** In milliseconds. */
        public long getTime();
    }
}
