package com.zalnovio.app.pages.branches;

import com.zalnovio.app.pages.branches.data.IBranchesPageData;
import com.zalnovio.app.pages.generic.IFragmentListController;

/**
 * The controller of a branches page, as BranchesDetailsFragment asks for it: its active feed holds
 * the branch to show.
 */
public interface IBranchesController extends IFragmentListController<IBranchesPageData, IBranchesPageData.IBranchesFeedData> {
}
