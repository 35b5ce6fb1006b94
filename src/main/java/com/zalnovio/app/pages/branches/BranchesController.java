/*
 * Controller for branches pages whose list and detail fragments are the same: a fragment that
 * waits for the active feed to load and then shows its branch. Each call makes a new fragment
 * bound to this controller, so the feed shown is whichever one is active when the fragment's view
 * is created.
 */
package com.zalnovio.app.pages.branches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.pages.BaseCmsPageController;
import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.pages.data.IPageData;

/**
 * The controller of pages of type "branches": both its fragments show the active feed's current
 * branch.
 */
public class BranchesController extends BaseCmsPageController<IBranchesPageData, IBranchesPageData.IBranchesFeedData>
        implements IBranchesController {

    public BranchesController(IPageData pageData) {
        super(pageData);
    }

    @Override
    public Fragment getPageFragment() {
        return new LoadedFeedDetailsFragment(this);
    }

    @Override
    public Fragment getPageDetailFragment() {
        return new LoadedFeedDetailsFragment(this);
    }

    /**
     * BranchesDetailsFragment, whose view is built into an empty frame once the active feed has
     * loaded (at once when it already has).
     */
    public static class LoadedFeedDetailsFragment extends BranchesDetailsFragment {
        private final IBranchesController mController;

        public LoadedFeedDetailsFragment(IBranchesController controller) {
            super(controller);
            mController = controller;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
            // The empty frame is returned at once so the fragment has a view while loading; the
            // branch view is added into it later.
            final FrameLayout frame = new FrameLayout(inflater.getContext());
            // reload is false, so an already loaded feed answers straight away and the branch view
            // goes into the frame before it is returned.
            mController.getActiveFeed().loadFeed(false, new IPageData.IPageFeedData.LoadListener() {
                @Override
                public void onFeedLoaded(boolean success) {
                    // A failed load leaves the frame empty. isAdded stops a view being built for a
                    // fragment that was detached before the load finished.
                    if (success && isAdded()) {
                        // Runs BranchesDetailsFragment's onCreateView with the frame as container
                        // and nests the result inside the frame.
                        frame.addView(LoadedFeedDetailsFragment.super.onCreateView(inflater, frame, savedInstanceState));
                    }
                }
            });
            return frame;
        }
    }
}
