/*
 * Builds a Facebook page's data from the content server's JSON. The page's feed becomes a Feed
 * whose items are Post objects, and each Post is itself a feed whose items are Comment objects
 * loaded from the post's own comments path. Feed also serves as its own header, reading the
 * "header" object of the loaded feed. A Post copies its like and comment counts and flags into
 * fields when it is built, so the UI can change them after a like or a new comment. getLikesCount
 * with a callback then refreshes the likes count and liked state from the server.
 */
package com.zalnovio.app.pages.facebook.data;

import com.zalnovio.app.data.FeedData;
import com.zalnovio.app.data.PageData;
import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.utils.JsonRequest;

import org.json.JSONObject;

/**
 * A Facebook page ("postEnable" in its settings). Its feed on the content server is {"header":
 * {"picture", "title", "category", "likes"}, "items": [posts]}; a post is {"id", "type", "from":
 * {"name", "picture"}, "message", "picture", "link", "name", "video", "share", "likes",
 * "likesPlus", "comments", "commentsPlus", "liked", "time" (ms), "canLike", "canComment"}; its
 * comments are {"items": [{"id", "from", "message", "likes", "liked", "time"}]} at /{id}/comments,
 * and the post itself, with its likes, at /{id}.
 */
public class FacebookPageData extends PageData<IFacebookPageData.IFacebookFeedData> implements IFacebookPageData {

    public FacebookPageData(JSONObject json) {
        super(json);
    }

    @Override
    public boolean isPostEnable() {
        return mJson.optBoolean("postEnable");
    }

    /**
     * Wraps a feed's JSON as a Feed whose items are posts; beyond this, the page class adds only
     * the postEnable flag.
     */
    @Override
    protected IFacebookFeedData createFeed(JSONObject feed) {
        return new Feed(feed);
    }

    private static class Feed extends FeedData<IFacebookFeedItemData> implements IFacebookFeedData, IFacebookHeader {
        Feed(JSONObject json) {
            super(json);
        }

        /**
         * Every post gets the feed's custom translation, and the post returns that same object
         * from its own getCustomTranslation.
         */
        @Override
        protected IFacebookFeedItemData createItem(JSONObject item) {
            return new Post(item, getCustomTranslation());
        }

        /**
         * The feed is its own header, which stays null until the loaded data holds a "header"
         * object. The four getters below read that object with no null check, so call them only
         * after getHeader has returned non-null.
         */
        @Override
        public IFacebookHeader getHeader() {
            return mData != null && mData.has("header") ? this : null;
        }

        @Override
        public String getPicture() { return absoluteUrl(mData.optJSONObject("header").optString("picture")); }

        @Override
        public String getTitle() { return mData.optJSONObject("header").optString("title"); }

        @Override
        public String getCategory() { return mData.optJSONObject("header").optString("category"); }

        @Override
        public int getLikesCount() { return mData.optJSONObject("header").optInt("likes"); }
    }

    private static class User implements IFacebookUser {
        private final JSONObject mJson;

        User(JSONObject json) {
            // A post with no "from" object gets an empty one, so getName returns optString's empty
            // string instead of failing, and getImageUrl works on that empty string.
            mJson = json != null ? json : new JSONObject();
        }

        @Override
        public String getName() { return mJson.optString("name"); }

        @Override
        public String getImageUrl() { return FeedData.absoluteUrl(mJson.optString("picture")); }
    }

    private static class Post extends FeedData<IFacebookCommentData> implements IFacebookFeedItemData {
        /**
         * These counts and flags are copied from the JSON once. The other getters read the JSON on
         * every call, but these can be changed locally by the setters, by updateComment and by the
         * likes request.
         */
        private final JSONObject mTranslation;
        private boolean mLiked;
        private int mLikes;
        private int mComments;
        private boolean mLikesPlus;
        private boolean mCommentsPlus;

        Post(JSONObject json, JSONObject translation) {
            super(json);
            mTranslation = translation;
            mLiked = json.optBoolean("liked");
            mLikes = json.optInt("likes");
            mComments = json.optInt("comments");
            mLikesPlus = json.optBoolean("likesPlus");
            mCommentsPlus = json.optBoolean("commentsPlus");
        }

        /**
         * A post's comments load from its own path: a post with id "42" reads "/42/comments".
         */
        @Override
        protected String getUrl() { return "/" + getObjectId() + "/comments"; }

        @Override
        protected IFacebookCommentData createItem(JSONObject item) { return new Comment(item); }

        @Override
        public JSONObject getCustomTranslation() { return mTranslation; }

        @Override
        public String getObjectId() { return mJson.optString("id"); }

        @Override
        public boolean wasLiked() { return mLiked; }

        @Override
        public void setWasLiked(boolean liked) { mLiked = liked; }

        /**
         * A new User wrapper is built on every call.
         */
        @Override
        public IFacebookUser getUser() { return new User(mJson.optJSONObject("from")); }

        @Override
        public String getType() { return mJson.optString("type"); }

        @Override
        public String getMessage() { return mJson.optString("message"); }

        @Override
        public String getPicture() { return absoluteUrl(mJson.optString("picture")); }

        @Override
        public String getLink() { return mJson.optString("link"); }

        @Override
        public String getName() { return mJson.optString("name"); }

        @Override
        public String getVideoUrl() { return mJson.optString("video"); }

        @Override
        public SocialInfo getShareInfo() {
            JSONObject share = mJson.optJSONObject("share");
            return share == null ? null : new SocialInfo(share);
        }

        @Override
        public int getLikesCount() { return mLikes; }

        /**
         * Fetches the post at "/" + id. A non-null response overwrites both the cached likes count
         * and the liked flag before the callback gets the count. On a null response the callback
         * is never called and the cached values stay as they were.
         */
        @Override
        public void getLikesCount(final LikesCallback callback) {
            JsonRequest.send("GET", absoluteUrl("/" + getObjectId()), null, new JsonRequest.Listener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        mLikes = response.optInt("likes");
                        mLiked = response.optBoolean("liked");
                        callback.updateLikes(mLikes);
                    }
                }
            });
        }

        @Override
        public boolean getLikesPlusSign() { return mLikesPlus; }

        @Override
        public void setLikesPlusSign(boolean plusSign) { mLikesPlus = plusSign; }

        @Override
        public int getCommentsCount() { return mComments; }

        @Override
        public boolean getCommentsPlusSign() { return mCommentsPlus; }

        @Override
        public void setCommentsPlusSign(boolean plusSign) { mCommentsPlus = plusSign; }

        /**
         * Only bumps the local count, for example from 4 to 5 after the user posts a comment; the
         * server is not asked.
         */
        @Override
        public void updateComment() { mComments++; }

        @Override
        public long getTimeInMilliSeconds() { return mJson.optLong("time"); }

        @Override
        public boolean getIsLikeable() { return mJson.optBoolean("canLike"); }

        @Override
        public boolean getIsCommentable() { return mJson.optBoolean("canComment"); }
    }

    private static class Comment implements IFacebookCommentData {
        private final JSONObject mJson;
        private boolean mLiked;

        Comment(JSONObject json) {
            mJson = json;
            // The liked flag starts from the JSON, but setWasLiked changes only this field, so
            // getLikesCount still returns the server's count.
            mLiked = json.optBoolean("liked");
        }

        @Override
        public String getObjectId() { return mJson.optString("id"); }

        @Override
        public boolean wasLiked() { return mLiked; }

        @Override
        public void setWasLiked(boolean liked) { mLiked = liked; }

        /**
         * Unlike Post.getUser, these two getters read "from" with no fallback, so each comment's
         * JSON must hold a "from" object.
         */
        @Override
        public String getFromName() { return mJson.optJSONObject("from").optString("name"); }

        @Override
        public String getFromPicture() { return FeedData.absoluteUrl(mJson.optJSONObject("from").optString("picture")); }

        @Override
        public String getCommentMessage() { return mJson.optString("message"); }

        @Override
        public int getLikesCount() { return mJson.optInt("likes"); }

        @Override
        public long getTime() { return mJson.optLong("time"); }
    }
}
