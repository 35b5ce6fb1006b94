/*
 * Contract for the photos page controller: the generic fragment list controller over photos page
 * and feed data, plus selecting an album by position.
 */
package com.zalnovio.app.pages.photos;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.pages.generic.IFragmentListController;
import com.zalnovio.app.pages.photos.data.IPhotosPageData;

public interface IPhotosController extends IFragmentListController<IPhotosPageData, IPhotosPageData.IPhotosFeedData>{
	public void onPhotosAlbumSelected(FragmentActivity activity, int position);
}
