/*
 * Chooses the photos page fragments from the page data and handles album selection. The main
 * fragment is a PhotosGridFragment when the page layout is 9 and a PhotosDetailsFragment
 * otherwise, while the detail fragment is always a new PhotosDetailsFragment. Since
 * supportDualPaneDisplay returns true, each album selection marks the chosen feed active and then
 * opens a new details fragment.
 */
package com.zalnovio.app.pages.photos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.pages.BaseCmsPageController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.photos.data.IPhotosPageData;

public class PhotosController extends BaseCmsPageController<IPhotosPageData, IPhotosPageData.IPhotosFeedData> implements
		IPhotosController {

	public PhotosController(IPageData pageData) {
		super(pageData);
	}

	@Override
	public Fragment getPageFragment() {
		Fragment fragment;
		if (getIPageData().getLayout() == PhotosDetailsFragment.CP_LAYOUT_TYPE_9) {
			fragment = new PhotosGridFragment(this);
		} else {
			fragment = new PhotosDetailsFragment(this);
		}
		return fragment;
	}

	@Override
	public Fragment getPageDetailFragment() {
		return new PhotosDetailsFragment(this);
	}

	@Override
	protected boolean supportDualPaneDisplay(Fragment pageFragment) {
		return true;
	}

	@Override
	public void onPhotosAlbumSelected(FragmentActivity activity, int position) {

		// Set active selected feed
		setActiveFeed(position);

		// Creating the new photos list fragment for two pane display
		Fragment listFragment = new PhotosDetailsFragment(this);
		if (isMultiPaneDisplay(listFragment)) {
			// Notify the fragment it is displayed multipane
			((IMultiPaneSupport)listFragment).setMultiPaneDisplay(true);
		}

		// Check if we can use dual pane display
		if (supportDualPaneDisplay(listFragment)) {
			openDetailsFragment(activity, listFragment, false);
		}

	}
}
