/*
 * Shows a page's photo albums as a grid of tiles, where each tile lays out up to five preview
 * images according to how many image URLs its channel returns. onCreateView picks a single-pane
 * layout, or a multi-pane layout whose stub is filled with the grid. It then binds an adapter over
 * the controller's page contents and forwards taps to the controller. Image URLs come through a
 * callback for each tile, and a position tag on the reused view keeps a late callback from filling
 * a tile that now shows another row. onResume re-runs onConfigurationChanged so that columns,
 * padding and pane weights match the current orientation.
 */
package com.zalnovio.app.pages.photos;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.photos.data.IPhotosPageData;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.views.CheckedLinearLayout;

import java.util.List;

public class PhotosGridFragment extends ConduitFragment implements IMultiPaneSupport {

	/**
	 * Pane weights for multi-pane mode: in landscape the list takes 1 of 1+3 parts (a quarter of
	 * the width), in portrait 1 of 1+2 parts (a third).
	 */
	private final int LIST_LAND_WEIGHT = 1;
	private final int DETAILS_LAND_WEIGHT = 3;
	private final int LIST_PORT_WEIGHT = 1;
	private final int DETAILS_PORT_WEIGHT = 2;
	/**
	 * Space-separated color class names, stored as the tag of the multi-pane list container before
	 * LayoutApplier.applyColors runs over the page view.
	 */
	private final static String BG_TAG = "clr_appGeneral_bg clr_contTypeB_fullPage4_bg clr_contTypeB_sideAlbums_bg";
	/**
	 * Set on each tile's first inner child in multi-pane mode, while DEVICE_ITEM_BG_TAG goes on
	 * the tile root in single-pane mode.
	 */
	private final static String TABLET_ITEM_BG_TAG = "clr_contTypeB_sideAlbums_item_bg clr_contTypeB_sideAlbums_item_brdr";
	private final static String DEVICE_ITEM_BG_TAG = "clr_contTypeB_bg";
	
	/**
	 * Supplies the page data and the active album index, and receives album selections.
	 */
	private IPhotosController mController;
	/**
	 * Read when the view is created and during binding and clicks, so it has to be set before
	 * onCreateView for the pane layout to match.
	 */
	private boolean mIsMultiPane;

	public PhotosGridFragment(IPhotosController controller) {
		mController = controller;
	}

	/**
	 * Shows the given view and, if it is a TextView, sets the value as its
	 * text. If the value is blank, the view is hidden (View.GONE) instead.
	 * 
	 * @param view
	 *            View to set value to. Can be null.
	 * @param value
	 *            Value to set. Can be null.
	 * 
	 * @return The given view if the value is not blank. Otherwise null, also
	 *         when the view is null.
	 */
	protected static View setValueIfNotEmpty(View view, String value) {
		if (view != null) {
			if (!Utils.Strings.isBlankString(value)) {
				view.setVisibility(View.VISIBLE);
				if (view instanceof TextView) {
					((TextView) view).setText(value);
				}
				return view;
			} else {
				view.setVisibility(View.GONE);
			}
		}
		return null;
	}

	/**
	 * ViewHolder pattern for all views of album widget
	 */
	private static class PhotosAlbumViewHolder {
		AQuery mQuery;
		ImageView leftBigImage; // used for any number of images
		ImageView rightBigImage; // used when number of images is 2

		ImageView leftUpSmallImage; // used when number of images >=5
		ImageView leftBottomSmallImage; // used when number of images >=5

		ImageView rightUpSmallImage; // used when number of images >=3
		ImageView rightBottomSmallImage; // used when number of images >=3

		TextView headerText;

		TextView headerNumText;

		/**
		 * Group containers whose visibility is switched by image count, so the small images don't
		 * need to be hidden one by one.
		 */
		CheckedLinearLayout leftTwoSmallImagesCheckedLinearLayout;
		CheckedLinearLayout rightFourImagesCheckedLinearLayout;

	}

	/**
	 * Binds each channel to a tile, reusing recycled views together with their holder, and fills
	 * the preview images once the channel delivers its URLs.
	 */
	private class PhotosArrayAdapter extends
			ArrayAdapter<IPageData.IPageContent.IChannel> {

		public PhotosArrayAdapter(Context context, int resource,
				int textViewResourceId,
				List<IPageData.IPageContent.IChannel> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PhotosAlbumViewHolder holder = null;
			// A new tile inflates the RTL or LTR layout, gets its color tag and holder, and has
			// colors applied once; a recycled tile skips all of this.
			if (convertView == null) {
				convertView = ((LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(
								Injector.getInstance()
										.inject(IAppData.class).isRtl() ? R.layout.photos_page_item_multi_albums_rtl
										: R.layout.photos_page_item_multi_albums,
								null);
				if (!isMultiPaneDisplay()) {
					convertView.setTag(DEVICE_ITEM_BG_TAG);
				} else {
					
					convertView
							.findViewById(R.id.rootFirstChildCheckedLinearLayout)
							.setTag(TABLET_ITEM_BG_TAG);
					
				}

				holder = new PhotosAlbumViewHolder();
				holder.mQuery = new AQuery(convertView);
				holder.leftBigImage = (ImageView) convertView
						.findViewById(R.id.leftBigImage);
				holder.rightBigImage = (ImageView) convertView
						.findViewById(R.id.rightBigImage);
				holder.leftUpSmallImage = (ImageView) convertView
						.findViewById(R.id.leftUpSmallImage);
				holder.leftBottomSmallImage = (ImageView) convertView
						.findViewById(R.id.leftBottomSmallImage);
				holder.rightUpSmallImage = (ImageView) convertView
						.findViewById(R.id.rightUpSmallImage);
				holder.rightBottomSmallImage = (ImageView) convertView
						.findViewById(R.id.rightBottomSmallImage);
				holder.leftTwoSmallImagesCheckedLinearLayout = (CheckedLinearLayout) convertView
						.findViewById(R.id.leftTwoSmallImagesCheckedLinearLayout);
				holder.rightFourImagesCheckedLinearLayout = (CheckedLinearLayout) convertView
						.findViewById(R.id.rightFourImagesCheckedLinearLayout);

				holder.headerText = (TextView) convertView
						.findViewById(R.id.header_text);

				holder.headerNumText = (TextView) convertView
						.findViewById(R.id.header_num_text);

				// The header is mirrored for RTL: the title aligns right and the photo count left;
				// otherwise the reverse.
				if (Injector.getInstance()
						.inject(IAppData.class).isRtl()) {
					holder.headerText.setGravity(Gravity.RIGHT);
					holder.headerNumText.setGravity(Gravity.LEFT);
				} else {
					holder.headerText.setGravity(Gravity.LEFT);
					holder.headerNumText.setGravity(Gravity.RIGHT);
				}

				// The holder is stored under a keyed tag because the plain tag may already hold
				// the device color string set above.
				convertView.setTag(R.id.view_holder, holder);

				// Apply all color classes
				LayoutApplier.getInstance().applyColors(convertView);

			} else {
				// A recycled view still carries the holder it was given when first inflated.
				holder = (PhotosAlbumViewHolder) convertView
						.getTag(R.id.view_holder);

			}

			final IPageData.IPageContent.IChannel item = getItem(position);
			// Updated on every bind, so the callback can tell whether this view still shows the
			// row it asked images for.
			convertView.setTag(R.id.track_position, position);

			// -1 marks a channel that is not a photo channel; the count view is then made
			// INVISIBLE, keeping its space, instead of showing a number.
			int totalPhotosNum = -1;

			if (item instanceof IPhotosPageData.IPhotoChannel) {
				IPhotosPageData.IPhotoChannel photoChannel = (IPhotosPageData.IPhotoChannel) item;
				totalPhotosNum = photoChannel.getTotalPhotosNum();

			}

			// Resets a recycled tile to the plain one-big-image state before images arrive; the 1-
			// and 2-image cases below rely on this reset having hidden the left small pair.
			holder.leftBigImage.setVisibility(View.VISIBLE);
			holder.leftTwoSmallImagesCheckedLinearLayout.setVisibility(View.GONE);
			holder.rightBigImage.setVisibility(View.GONE);

			holder.rightFourImagesCheckedLinearLayout.setVisibility(View.GONE);

			// Captured so the callback reads the tags of the view as it is when the callback runs,
			// not as it was at bind time.
			final View root = convertView;
			item.getImage(new IPageData.IPageContent.IChannel.ImageCallback() {
				@Override
				public void success(String[] imageUrl) {
					// Example: a view bound to position 3 asks for images, then gets reused for
					// position 9, so its tag becomes 9; the late callback for 3 sees 3 != 9 and
					// changes nothing.
					Integer trackedPosition = (Integer) root.getTag(R.id.track_position);
					final PhotosAlbumViewHolder holder = (PhotosAlbumViewHolder) root
							.getTag(R.id.view_holder);

					// compare is required due to recycling
					if (position == trackedPosition) {

						// The count and title are read again from the item at this position, so
						// the header matches the images placed below.
						int totalPhotosNum = -1;
						IPageData.IPageContent.IChannel itemLocal = getItem(position);
						if (itemLocal instanceof IPhotosPageData.IPhotoChannel) {
							IPhotosPageData.IPhotoChannel photoChannel = (IPhotosPageData.IPhotoChannel) itemLocal;
							totalPhotosNum = photoChannel.getTotalPhotosNum();
						}
						if (totalPhotosNum < 0) {
							holder.headerNumText.setVisibility(View.INVISIBLE);
						} else {
							setValueIfNotEmpty(holder.headerNumText, Injector
									.getInstance().inject(ILocalization.class)
									.formatNumber(totalPhotosNum));
						}
						setValueIfNotEmpty(holder.headerText,
								itemLocal.getTitle());

						// A null array counts as zero images, which leads to the placeholder
						// branch further down.
						int imagesLength = imageUrl != null ? imageUrl.length
								: 0;

						if (imageUrl != null) {
							// With five or more URLs, only the first five are used: index 0 goes
							// to the left big slot, 1–2 to the left small pair and 3–4 to the
							// right small pair.
							if (imagesLength >= 5) {
								ImageLoader.getInstance()
										.loadImage(
												holder.leftBigImage,
												imageUrl[0],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.leftUpSmallImage,
												imageUrl[1],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.leftBottomSmallImage,
												imageUrl[2],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.rightUpSmallImage,
												imageUrl[3],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.rightBottomSmallImage,
												imageUrl[4],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

								holder.leftTwoSmallImagesCheckedLinearLayout
										.setVisibility(View.VISIBLE);
								holder.rightFourImagesCheckedLinearLayout
										.setVisibility(View.VISIBLE);
								holder.rightBigImage.setVisibility(View.GONE);

							} else if (imagesLength == 3 || imagesLength == 4) {
								ImageLoader.getInstance()
										.loadImage(
												holder.leftBigImage,
												imageUrl[0],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.rightUpSmallImage,
												imageUrl[1],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.rightBottomSmallImage,
												imageUrl[2],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

								holder.leftTwoSmallImagesCheckedLinearLayout
										.setVisibility(View.GONE);
								holder.rightFourImagesCheckedLinearLayout
										.setVisibility(View.VISIBLE);
								holder.rightBigImage.setVisibility(View.GONE);

							} else if (imagesLength == 2) {
								ImageLoader.getInstance()
										.loadImage(
												holder.leftBigImage,
												imageUrl[0],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								ImageLoader.getInstance()
										.loadImage(
												holder.rightBigImage,
												imageUrl[1],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								holder.rightFourImagesCheckedLinearLayout
										.setVisibility(View.GONE);
								holder.rightBigImage.setVisibility(View.VISIBLE);

							} else if (imagesLength == 1) {
								ImageLoader.getInstance()
										.loadImage(
												holder.leftBigImage,
												imageUrl[0],
												Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
								holder.rightFourImagesCheckedLinearLayout
										.setVisibility(View.GONE);
								holder.rightBigImage.setVisibility(View.GONE);

							}

						}

						// Covers both a null array and an empty one: only the big image slot stays
						// visible, showing the placeholder.
						if (imagesLength == 0) {
							holder.leftBigImage.setVisibility(View.VISIBLE);
							holder.leftBigImage.setImageResource(Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
							holder.rightFourImagesCheckedLinearLayout
									.setVisibility(View.GONE);
						}

					}// Compare trackedPosition and position

				}

			});

			// The title and count are set right away so the tile has a header before any image
			// callback arrives.
			setValueIfNotEmpty(holder.headerText, item.getTitle());

			if (totalPhotosNum < 0) {
				holder.headerNumText.setVisibility(View.INVISIBLE);
			} else {
				setValueIfNotEmpty(
						holder.headerNumText,
						Injector.getInstance().inject(ILocalization.class)
								.formatNumber(totalPhotosNum));
			}

			return convertView;
		}

	}

	/**
	 * Builds either the pane wrapper or the bare grid, attaches the adapter and click handling,
	 * applies colors, and in multi-pane mode re-selects the active album.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view;

		if (mIsMultiPane) {
			view = inflater
					.inflate(
							Injector.getInstance()
									.inject(IAppData.class).isRtl() ? R.layout.page_list_pane_view_rtl
									: R.layout.page_list_pane_view_ltr,
							container, false);

			// The stub is replaced by the grid layout, and its inflated root takes the id
			// list_linearlayout_container, which onConfigurationChanged later looks up to set pane
			// weights; setInflatedId has to come before inflate.
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.feed_layout_stub);
			stub.setLayoutResource(R.layout.photos_page_multi_albums_grid);
			stub.setInflatedId(R.id.list_linearlayout_container);
			stub.inflate();

			view.findViewById(R.id.list_linearlayout_container).setTag(BG_TAG);
		} else {
			view = inflater.inflate(R.layout.photos_page_multi_albums_grid,
					container, false);
		}

		// The adapter's rows are the channels returned by getContentsTitle, so a grid position
		// equals an index into that list and is what the controller receives.
		final IPhotosPageData pageData = mController.getIPageData();

		final PhotosArrayAdapter adapter = new PhotosArrayAdapter(
				getActivity(),
				Injector.getInstance()
						.inject(IAppData.class).isRtl() ? R.layout.photos_page_item_multi_albums_rtl
						: R.layout.photos_page_item_multi_albums, 0,
				pageData.getContentsTitle());

		final GridView photosAlbumsContainer = (GridView) view
				.findViewById(R.id.photos_page_albums_container);

		photosAlbumsContainer.setAdapter(adapter);

		photosAlbumsContainer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// In single pane every tap is forwarded. In multi-pane, a tap on the album
						// that is already active is ignored, unless the view is null, which is how
						// the delayed programmatic click below always gets through.
						if (!isMultiPaneDisplay()
								|| mController.getActiveFeedIndex() != position
								|| view == null) {
							mController.onPhotosAlbumSelected(getActivity(),
									position);
						}

					}
				});

		LayoutApplier.getInstance().applyColors(view);

		if (mIsMultiPane) {
			// Single choice mode lets the performed or tapped item appear checked in the list
			// pane.
			photosAlbumsContainer.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

			// Select the active album after a short delay
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A negative index means no album is active, so nothing is selected.
					int activePos = mController.getActiveFeedIndex();
					if (activePos < 0) {
						return;
					}

					// Passes a null view so the click listener's view == null check forwards the
					// selection to the controller.
					photosAlbumsContainer.performItemClick(null, activePos, 0);
				}
			}, 30);
		}

		return view;
	}

	/**
	 * Runs on real configuration changes and from onResume, setting column count, spacing and pane
	 * weights from the orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		View view = getView();
		if (view == null) {
			return;
		}

		View containerView = view
				.findViewById(R.id.photos_page_albums_container);
		// Nothing is adjusted without a configuration; this check comes after the view lookup but
		// before the grid is used.
		if (newConfig == null) {
			return;
		}

		final GridView gridView = (GridView) containerView;

		// Only portrait and landscape are handled; any other orientation value leaves the grid as
		// it is.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// Multi-pane mode always uses one column; only the split changes, here list 1 to
			// details 2.
			if (mIsMultiPane) {
				if (getView() != null) {
					View listContainer = getView().findViewById(
							R.id.list_linearlayout_container);
					View pageContainer = getView().findViewById(
							R.id.page_detail_container);
					if (listContainer != null && pageContainer != null) {
						// The parent's weight sum is set to the total of both weights, so with 1 +
						// 2 = 3 the list gets one third of the width.
						if (listContainer.getParent() != null) {
							((LinearLayout) listContainer.getParent())
									.setWeightSum(LIST_PORT_WEIGHT
											+ DETAILS_PORT_WEIGHT);

							((LinearLayout.LayoutParams) pageContainer
									.getLayoutParams()).weight = DETAILS_PORT_WEIGHT;

							((LinearLayout.LayoutParams) listContainer
									.getLayoutParams()).weight = LIST_PORT_WEIGHT;
						}
					}
				}

				gridView.setNumColumns(1);
			} else {
				// A single-pane portrait grid has one column, with 10dp side padding, 15dp top
				// padding and 10dp spacing; turning off clipToPadding lets tiles scroll into the
				// padding.
				gridView.setNumColumns(1);
				gridView.setPadding(Utils.UI.convertDpToPx(10),
						Utils.UI.convertDpToPx(15), Utils.UI.convertDpToPx(10),
						0);
				gridView.setClipToPadding(false);
				gridView.setVerticalSpacing(Utils.UI.convertDpToPx(10));
				gridView.setHorizontalSpacing(Utils.UI.convertDpToPx(10));
			}
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			// Multi-pane landscape also keeps one column but widens the details pane: list 1 to
			// details 3.
			if (mIsMultiPane) {
				if (getView() != null) {
					View listContainer = getView().findViewById(
							R.id.list_linearlayout_container);
					View pageContainer = getView().findViewById(
							R.id.page_detail_container);
					if (listContainer != null && pageContainer != null) {
						if (listContainer.getParent() != null) {
							((LinearLayout) listContainer.getParent())
									.setWeightSum(LIST_LAND_WEIGHT
											+ DETAILS_LAND_WEIGHT);

							((LinearLayout.LayoutParams) pageContainer
									.getLayoutParams()).weight = DETAILS_LAND_WEIGHT;

							((LinearLayout.LayoutParams) listContainer
									.getLayoutParams()).weight = LIST_LAND_WEIGHT;
						}
					}
				}

				gridView.setNumColumns(1);
			} else {
				// Single-pane landscape doubles the grid to two columns, with the same padding and
				// spacing as portrait.
				gridView.setNumColumns(2);

				gridView.setPadding(Utils.UI.convertDpToPx(10),
						Utils.UI.convertDpToPx(15), Utils.UI.convertDpToPx(10),
						0);
				gridView.setClipToPadding(false);
				gridView.setVerticalSpacing(Utils.UI.convertDpToPx(10));
				gridView.setHorizontalSpacing(Utils.UI.convertDpToPx(10));
			}

			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the orientation layout on every resume, because onCreateView does not set
		// columns or pane weights itself.
		onConfigurationChanged(getResources().getConfiguration());
	}

	/**
	 * Checked by the adapter when it picks a tile's color tag, and by the click listener.
	 */
	@Override
	public boolean isMultiPaneDisplay() {
		return mIsMultiPane;
	}

	@Override
	public void setMultiPaneDisplay(boolean show) {
		// Only stores the flag; a view that already exists is not rebuilt, so the new value takes
		// effect at the next onCreateView.
		mIsMultiPane = show;
	}
}
