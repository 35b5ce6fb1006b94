/*
 * Controller for Facebook pages. The page fragment lists posts. Selecting a row builds a comments
 * fragment around a second controller whose page data wraps only the selected post. This lets the
 * comments screen reuse the generic controller with the post as its single feed.
 */
package com.zalnovio.app.pages.facebook;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.pages.BaseCmsPageController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The controller of pages of type "facebook": the page shows its posts; a post's details are its
 * comments.
 */
public class FacebookController extends BaseCmsPageController<IFacebookPageData, IFacebookPageData.IFacebookFeedData>
        implements IFacebookController {

    public FacebookController(IPageData pageData) {
        super(pageData);
    }

    @Override
    public Fragment getPageFragment() {
        // The posting setting is stored in the shared FacebookManager each time a page fragment is
        // made, so the last Facebook page opened decides it.
        FacebookManager.getInstance().setPostEnable(getIPageData().isPostEnable());
        return new FacebookListFragment(this);
    }

    @Override
    public Fragment getPageDetailFragment() {
        // Relies on onItemSelected having set the row first. The post is read from whichever feed
        // is active at that moment.
        return new FacebookCommentsFragment(new CommentsController(new PostPage(getIPageData(), getActiveFeed().getFeedItem(getSelectedRow()))));
    }

    /**
     * Its feed type is the post itself, so getActiveFeed returns the post.
     */
    private static class CommentsController extends BaseCmsPageController<IPageData<IFacebookPageData.IFacebookFeedItemData>, IFacebookPageData.IFacebookFeedItemData>
            implements IFacebookCommentsController {
        CommentsController(IPageData page) {
            super(page);
        }

        @Override
        public Fragment getPageFragment() {
            return new FacebookCommentsFragment(this);
        }

        @Override
        public Fragment getPageDetailFragment() {
            // Comments open no deeper level, so there is no detail fragment.
            return null;
        }
    }

    /** One post as a page of the Facebook page's: its only content is the post. */
    private static class PostPage implements IPageData<IFacebookPageData.IFacebookFeedItemData> {
        private final IFacebookPageData mPage;
        private final IFacebookPageData.IFacebookFeedItemData mPost;

        PostPage(IFacebookPageData page, IFacebookPageData.IFacebookFeedItemData post) {
            mPage = page;
            mPost = post;
        }

        /**
         * Everything but the contents comes from the Facebook page the post belongs to.
         */
        @Override
        public String getId() { return mPage.getId(); }

        @Override
        public String getLabel() { return mPage.getLabel(); }

        @Override
        public String getType() { return mPage.getType(); }

        @Override
        public String getIcon() { return mPage.getIcon(); }

        @Override
        public int getLayout() { return mPage.getLayout(); }

        /**
         * 0 means no feed navigation, since there is only one content.
         */
        @Override
        public int getContentsNavigation() { return 0; }

        @Override
        public int getNumberOfContents() { return 1; }

        /**
         * Only index 0 exists. The controller's active index starts at 0, so getActiveFeed gives
         * the post; any other index gives null.
         */
        @Override
        public IFacebookPageData.IFacebookFeedItemData getContent(int index) { return index == 0 ? mPost : null; }

        @Override
        public JSONObject getCustomTranslation() { return mPage.getCustomTranslation(); }

        /**
         * No channels, so the feeds navigation has nothing to list.
         */
        @Override
        public List<IPageContent.IChannel> getContentsTitle() { return Collections.emptyList(); }
    }
}
