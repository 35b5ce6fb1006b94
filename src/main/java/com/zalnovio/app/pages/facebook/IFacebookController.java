package com.zalnovio.app.pages.facebook;

import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData;
import com.zalnovio.app.pages.generic.IFragmentListController;

/**
 * The controller of a Facebook page; a post's details are its comments.
 */
public interface IFacebookController extends IFragmentListController<IFacebookPageData, IFacebookPageData.IFacebookFeedData> {

    /** The controller of one post's comments: its only, active feed is the post. */
    public interface IFacebookCommentsController
            extends IFragmentListController<IPageData<IFacebookPageData.IFacebookFeedItemData>, IFacebookPageData.IFacebookFeedItemData> {
    }
}
