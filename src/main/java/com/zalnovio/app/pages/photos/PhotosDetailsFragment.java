/*
 * Shows one photo album feed as a header plus a grid or staggered grid of photos, and opens a
 * gallery when a photo is clicked. The constructor turns the page layout code into one of four row
 * view types. That value then picks the stub layout, row layout, header padding, navigation and
 * grid setup. configureAdapterView sets the column count and the shared aspect ratio for layouts 8
 * and 2, while bindRow picks a ratio by position for layouts 10 and 9. processNewRowType stores a
 * view holder on each new row, which bindRow reads back, and a click flattens the clicked feed
 * into parallel arrays for the gallery.
 */
package com.zalnovio.app.pages.photos;

import android.content.res.Configuration;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.pages.generic.BaseAdapterFragment;
import com.zalnovio.app.pages.photos.data.IPhotosPageData;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.views.AspectRatioImageView;
import com.zalnovio.app.views.HeaderGridView;
import com.zalnovio.app.views.TwoWayGridView.TwoWayAdapterView;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosDetailsFragment extends BaseAdapterFragment<IPhotosPageData.IPhotosFeedData, IPhotosPageData.IPhotosFeedItemData> {

	private static final String TAG = "PhotosDetailsFragment";

	/**
	 * Page layout codes as read from the page data; the constructor maps each one to a row view
	 * type constant below.
	 */
	private static final int CP_LAYOUT_TYPE_8 = 8;

	private static final int CP_LAYOUT_TYPE_2 = 2;

	private static final int CP_LAYOUT_TYPE_10 = 10;

	/**
	 * Public because PhotosController compares the page layout against it to choose the grid
	 * fragment instead of this one.
	 */
	public static final int CP_LAYOUT_TYPE_9 = 9;

	private static final float ROW_LAYOUT_TYPE_8_IMAGE_ASPECT_RATIO = 1f;

	/**
	 * Row view types after conversion: layout 8 becomes 0, 2 becomes 1, 10 becomes 2 and 9 becomes
	 * 3. These are also the keys of getRowViewTypesMap.
	 */
	private static final int ROW_LAYOUT_TYPE_10 = 2;
	/**
	 * Layout 2 ratios, picked in configureAdapterView by orientation and by whether the fragment
	 * is shown in multi-pane mode.
	 */
	private static final float ROW_LAYOUT_TYPE_2_PORTRAIT_TABLET_IMAGE_ASPECT_RATIO = 0.624f;
	private static final float ROW_LAYOUT_TYPE_2_LANDSCAPE_TABLET_IMAGE_ASPECT_RATIO = 0.6332f;
	private static final float ROW_LAYOUT_TYPE_2_PORTRAIT_IMAGE_ASPECT_RATIO = 0.6323f;
	private static final float ROW_LAYOUT_TYPE_2_LANDSCAPE_IMAGE_ASPECT_RATIO = 0.6079f;

	/**
	 * Cycled by row position for layouts 10 and 9: position 7 gives index 7 % 6 = 1, so ratio
	 * 0.7878, and the pattern repeats every six rows.
	 */
	private final float[] ROW_LAYOUT_TYPE_10_IMAGE_ASPECT_RATIO = { 1f, 0.7878f, 1.1515f, 1.24242f, 0.6666f, 1.3939f };

	private static final int ROW_LAYOUT_TYPE_2 = 1;

	private static final int ROW_LAYOUT_TYPE_8 = 0;

	private static final int ROW_LAYOUT_TYPE_9 = 3;

	/**
	 * Key of the only header view type, registered in getHeaderViewTypesMap and returned for every
	 * feed by getHeaderType.
	 */
	private static final int PHOTOS_PAGE_HEADER = 0;

	/**
	 * Child views of one row, looked up once in processNewRowType and read back in bindRow through
	 * VIEW_HOLDER_TAG; title and timeAgo are null when the row layout lacks those views.
	 */
	private static class PhotosViewHolder {
		AspectRatioImageView photo;
		TextView title;
		TextView timeAgo;
		AQuery mQuery;
	}

	/**
	 * Translation key for a photo's share subject; the photo title is passed to it under the key
	 * "title".
	 */
	private static final String PIC_INFO_SHARE = "{$SSharePhotoSubjectWithTitle}";
	private static final String DATE_FORMAT_FOR_SHARE = "dd/M/yyyy HH:mm:ss";

	/**
	 * Static, so one value is shared by every instance of this fragment; configureAdapterView
	 * writes it for layouts 8 and 2, and bindRow overwrites it per row for layouts 10 and 9 before
	 * applying it.
	 */
	private static float mImageAspectRatio;

	/**
	 * Layout codes other than 8, 2, 10 and 9 are kept as they are, and getStubId then falls back
	 * to the plain grid layout for them.
	 */
	public PhotosDetailsFragment(IPhotosController controller) {
		super(controller);

		// Converting old layout types to new adapter view types
		if (mLayoutType == CP_LAYOUT_TYPE_8)
			mLayoutType = ROW_LAYOUT_TYPE_8;
		else if (mLayoutType == CP_LAYOUT_TYPE_2)
			mLayoutType = ROW_LAYOUT_TYPE_2;
		else if (mLayoutType == CP_LAYOUT_TYPE_10)
			mLayoutType = ROW_LAYOUT_TYPE_10;
		else if (mLayoutType == CP_LAYOUT_TYPE_9)
			mLayoutType = ROW_LAYOUT_TYPE_9;
	}

	@Override
	protected int getLayoutRes() {
		// use to show only load layout
		return R.layout.page_list_view;
	}

	@Override
	protected int getStubId() {
		// Layouts 8 and 2 share the plain grid and differ only in row layout, columns and ratio;
		// layout 9 uses the staggered grid and layout 10 the dynamic staggered grid.
		if (mLayoutType == ROW_LAYOUT_TYPE_8 || mLayoutType == ROW_LAYOUT_TYPE_2) {
			return R.layout.photos_page_grid;
		} else if (mLayoutType == ROW_LAYOUT_TYPE_9) {
			return R.layout.photos_page_staggered_grid;
		} else if (mLayoutType == ROW_LAYOUT_TYPE_10) {
			return R.layout.photos_page_staggered_grid_dynamic;
		}
		return R.layout.photos_page_grid;
	}

	@Override
	public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> headersMap = new SparseArray<Pair<Integer, Integer>>();
		// Unlike the row view types, whose pairs repeat one layout, the header pair names two
		// different layouts.
		headersMap.put(PHOTOS_PAGE_HEADER, new Pair<Integer, Integer>(R.layout.photos_page_header, R.layout.photos_page_header_rtl));

		return headersMap;
	}

	@Override
	public boolean bindHeaderView(View headerView, IPhotosPageData.IPhotosFeedData headerData, int headerType) {
		final String title = headerData.getHeader().getAlbumDisplayName();

		((TextView)headerView.findViewById(R.id.header_text)).setText(title);
		HashMap<String, String> hashMap = new HashMap<String, String>();

		IPhotosPageData.IPhotoHeader albumData = headerData.getHeader();

		TextView albumName;
		TextView albumDescription;
		TextView albumNumOfPhotos;
		String formattedNumber;

		albumName = (TextView)headerView.findViewById(R.id.header_text);
		albumDescription = (TextView)headerView.findViewById(R.id.header_desc_text);
		albumNumOfPhotos = (TextView)headerView.findViewById(R.id.header_num_text);
		String albumNameString;

		albumNameString = albumData.getAlbumDisplayName();

		albumName.setText(albumNameString);
		int numPhotos = albumData.getTotalPhotosNum();
		// A negative count hides the number with INVISIBLE, which keeps its space in the header,
		// whereas a blank description below uses GONE and takes no space.
		if (numPhotos < 0) {
			albumNumOfPhotos.setVisibility(View.INVISIBLE);
		} else {
			formattedNumber = Injector.getInstance().inject(ILocalization.class).formatNumber(numPhotos);
			// In multi-pane mode the formatted count is put under the key "number" into a
			// translated text; in single pane the bare number is shown.
			if (isMultiPaneDisplay()) {
				hashMap.put("number", formattedNumber);
				formattedNumber = getFeedTranslatedString("{$HtmlTextPhotosImagesCount}", hashMap);
			}
			albumNumOfPhotos.setText(formattedNumber);
			albumNumOfPhotos.setVisibility(View.VISIBLE);

		}
		String albumDesc = albumData.getAlbumDescription();
		if (Utils.Strings.isBlankString(albumDesc)) {
			albumDescription.setVisibility(View.GONE);
		} else {
			albumDescription.setVisibility(View.VISIBLE);
			albumDescription.setText(albumDesc.trim());
		}

		// Only the staggered layouts 10 and 9 get side padding from dimension resources, and their
		// top and bottom padding is set to 0.
		if (mLayoutType == ROW_LAYOUT_TYPE_10 || mLayoutType == ROW_LAYOUT_TYPE_9) {
			if (isAdded()) {
				int paddingLeftPx = (int)getResources().getDimension(R.dimen.photo_header_padding_left);
				int paddingRightPx = (int)getResources().getDimension(R.dimen.photo_header_padding_right);
				headerView.setPadding(paddingLeftPx, 0, paddingRightPx, 0);
			} else {
				// The Fragment was not added to the activity at this point, so getResources() would throw an IllegalStateException
				Utils.Log.e(getClass().getName(),
						"This is a trick bug related to timing. The Fragment was not added to the activity at this point. If we call getResources() we will get an IllegalStateException due to null activity");
			}
		}

		return false;
	}

	@Override
	public int getHeaderType(IPhotosPageData.IPhotosFeedData pageData) {
		return PHOTOS_PAGE_HEADER; // currently just one header
	}

	@Override
	public BaseAdapterFragment.FeedNavigationController getFeedNavigation(int type) {
		// The staggered layout 9 ignores the page's navigation type and always shows its feed
		// without navigation (type 0).
		if (mLayoutType == ROW_LAYOUT_TYPE_9)
			return super.getFeedNavigation(0);
		else
			return super.getFeedNavigation(type);
	}

	@Override
	public SparseArray<Pair<Integer, Integer>> getRowViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> viewTypes = new SparseArray<Pair<Integer, Integer>>();
		// Layouts 10 and 9 share the dynamic item layout; they differ in the stub grid chosen by
		// getStubId and in getFeedNavigation.
		viewTypes.put(ROW_LAYOUT_TYPE_8, new Pair<Integer, Integer>(R.layout.photos_page_item_boxes, R.layout.photos_page_item_boxes));
		viewTypes.put(ROW_LAYOUT_TYPE_10, new Pair<Integer, Integer>(R.layout.photos_page_item_dynamic, R.layout.photos_page_item_dynamic));
		viewTypes.put(ROW_LAYOUT_TYPE_2, new Pair<Integer, Integer>(R.layout.photos_page_item_descriptive, R.layout.photos_page_item_descriptive));
		viewTypes.put(ROW_LAYOUT_TYPE_9, new Pair<Integer, Integer>(R.layout.photos_page_item_dynamic, R.layout.photos_page_item_dynamic));
		return viewTypes;
	}

	@Override
	public void processNewRowType(View rowView, int type) {
		// Runs once per newly inflated row view, so the view lookups and the AQuery are not
		// repeated on every bind.
		PhotosViewHolder holder = new PhotosViewHolder();

		// Internal Views
		holder.photo = (AspectRatioImageView)rowView.findViewById(R.id.image);
		holder.timeAgo = (TextView)rowView.findViewById(R.id.time_ago);
		holder.title = (TextView)rowView.findViewById(R.id.title);
		// Some row layouts may lack a title or time view, which is why setGravity and bindRow
		// check for null.
		setGravity(holder.title);
		setGravity(holder.timeAgo);

		holder.mQuery = new AQuery(rowView);

		// register view holder
		rowView.setTag(VIEW_HOLDER_TAG, holder);
	}

	private void setGravity(TextView textView) {
		// Text alignment follows the app's RTL flag: right for right-to-left, left otherwise.
		IAppData appData = Injector.getInstance().inject(IAppData.class);
		int alignment;
		if (appData.isRtl())
			alignment = Gravity.RIGHT;
		else
			alignment = Gravity.LEFT;
		if (textView != null) {
			textView.setGravity(alignment);
		}
	}

	@Override
	public void bindRow(View rowView, int type, IPhotosPageData.IPhotosFeedItemData pictureData, int position, ViewGroup parent) {

		// The holder is present because processNewRowType tags each new row view before it is
		// bound.
		PhotosViewHolder holder = (PhotosViewHolder)rowView.getTag(VIEW_HOLDER_TAG);
		// Binding image
		String picUrl = pictureData.getThumbnailImage();
		// With a blank thumbnail URL, neither the aspect ratio nor the image of this row is set.
		if (!Utils.Strings.isBlankString(picUrl)) {
			if (mLayoutType == ROW_LAYOUT_TYPE_10 || mLayoutType == ROW_LAYOUT_TYPE_9) {
				mImageAspectRatio = ROW_LAYOUT_TYPE_10_IMAGE_ASPECT_RATIO[position % ROW_LAYOUT_TYPE_10_IMAGE_ASPECT_RATIO.length];
			}

			// For layouts 8 and 2 this is the ratio last written by configureAdapterView.
			holder.photo.setAspectRatio(mImageAspectRatio);

			if (mLayoutType == ROW_LAYOUT_TYPE_2) {
				ImageLoader.getInstance().loadImage(holder.photo, picUrl, Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
			} else {
				ImageLoader.getInstance().loadImage(holder.photo, picUrl, Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
			}

		}
		long timeAgo = pictureData.getPhotoTime();
		// The time label uses the controller's active feed for its custom translation, not the
		// feed passed as page content; with no active feed or a time of zero or less, no label
		// text is set.
		IPhotosPageData.IPhotosFeedData feedData = mController.getActiveFeed();
		if (timeAgo > 0 && feedData != null) {
			if (holder.timeAgo != null) {
				String localizedTimeAgo = Utils.DateTime.toTimeAgo(timeAgo, feedData.getCustomTranslation());
				Utils.Strings.setTextToTextView(localizedTimeAgo, holder.timeAgo);
			}
		}

		if (holder.title != null) {
			setValueIfNotEmpty(holder.title, pictureData.getPhotoTitle());
		}
	}

	@Override
	protected boolean shouldOpenFirstOnMultiPane() {
		return false;
	}

	@Override
	protected void configureAdapterView(ViewGroup container, Configuration configuration) {
		super.configureAdapterView(container, configuration);

		// Only a HeaderGridView container gets this column and ratio setup; other containers keep
		// the base configuration.
		if (container instanceof HeaderGridView) {
			HeaderGridView gridView = (HeaderGridView)container;
			// Columns per orientation, multi-pane first: layout 2 gets 4 or 2 in landscape and 2
			// or 1 in portrait, layout 8 gets 4 or 3 in landscape and 3 or 2 in portrait. Layouts
			// 10 and 9 and an undefined orientation change nothing here.
			switch (configuration.orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					if (mLayoutType == ROW_LAYOUT_TYPE_2) {
						if (mIsMultiPane) {
							gridView.setNumColumns(4);
							mImageAspectRatio = ROW_LAYOUT_TYPE_2_LANDSCAPE_TABLET_IMAGE_ASPECT_RATIO;
						} else {
							gridView.setNumColumns(2);
							mImageAspectRatio = ROW_LAYOUT_TYPE_2_LANDSCAPE_IMAGE_ASPECT_RATIO;
						}
					} else if (mLayoutType == ROW_LAYOUT_TYPE_8) {
						if (mIsMultiPane)
							gridView.setNumColumns(4);
						else
							gridView.setNumColumns(3);
						// Layout 8 uses a ratio of 1 in either orientation and pane mode.
						mImageAspectRatio = ROW_LAYOUT_TYPE_8_IMAGE_ASPECT_RATIO;
					}

					break;
				case Configuration.ORIENTATION_PORTRAIT:
					if (mLayoutType == ROW_LAYOUT_TYPE_2) {
						if (mIsMultiPane) {
							gridView.setNumColumns(2);
							mImageAspectRatio = ROW_LAYOUT_TYPE_2_PORTRAIT_TABLET_IMAGE_ASPECT_RATIO;
						} else {
							gridView.setNumColumns(1);
							mImageAspectRatio = ROW_LAYOUT_TYPE_2_PORTRAIT_IMAGE_ASPECT_RATIO;
						}
					} else if (mLayoutType == ROW_LAYOUT_TYPE_8) {
						if (mIsMultiPane)
							gridView.setNumColumns(3);
						else
							gridView.setNumColumns(2);
						mImageAspectRatio = ROW_LAYOUT_TYPE_8_IMAGE_ASPECT_RATIO;
					}
					break;
				case Configuration.ORIENTATION_UNDEFINED:
					break;
			}

		}

	}

	@Override
	public void setConfiguration(Configuration configuration) {
	}

	@Override
	public void onItemClicked(int feedPosition, AdapterView<?> adapterView, View view, int row, long id) {
		ArrayList<String> largeImages = new ArrayList<String>();
		ArrayList<String> smallImages = new ArrayList<String>();
		ArrayList<String> imageTitles = new ArrayList<String>();
		ArrayList<String> imageSubjects = new ArrayList<String>();
		ArrayList<String> imageSubjectForShare = new ArrayList<String>();
		ArrayList<String> emailSubjectForShare = new ArrayList<String>();
		ArrayList<String> emailTextForShare = new ArrayList<String>();
		String largeImage;
		String smallImage;
		String imageTitle;
		String imageTitleForShare;
		String emailSubject;
		String shortDesc;
		String timeDate;
		IPhotosPageData.IPhotosFeedData feedData;

		// The feed is the clicked list's feed, by its position in the page data.
		feedData = mController.getIPageData().getContent(feedPosition);

		// Fills seven parallel lists with one entry per feed item in feed order, so index i of
		// every array passed to the gallery describes the same photo.
		for (int i = 0; i < feedData.getFeedItemsCount(); i++) {
			try {
				IPhotosPageData.IPhotosFeedItemData photoItem = feedData.getFeedItem(i);
				largeImage = photoItem.getLargestImage();
				smallImage = photoItem.getThumbnailImage();
				imageTitle = photoItem.getPhotoTitle();
				// A time of zero or less gives an empty date string instead of a formatted date.
				if (photoItem.getPhotoTime() > 0) {
					timeDate = Utils.DateTime.dateStringFromUNIXWithFormat(DATE_FORMAT_FOR_SHARE, photoItem.getPhotoTime());
				} else {
					timeDate = "";
				}
				// The share subject is the translated template with the title filled in; a null or
				// empty title gives an empty subject.
				if (photoItem.getPhotoTitle() != null && photoItem.getPhotoTitle().length() > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", photoItem.getPhotoTitle());
					imageTitleForShare = getFeedTranslatedString(PIC_INFO_SHARE, map);
				} else {
					imageTitleForShare = "";
				}
				SocialInfo info = photoItem.getPhotoSocialInfo();
				// The email text prefers the photo title and falls back to the social info's short
				// description when the title is blank; without social info both email fields end
				// up empty.
				if (info != null) {
					emailSubject = photoItem.getPhotoSocialInfo().getEmailSubject();
					shortDesc = photoItem.getPhotoTitle();
					if (Utils.Strings.isBlankString(shortDesc)) {
						shortDesc = photoItem.getPhotoSocialInfo().getShortDesc();
					}
				} else {
					emailSubject = null;
					shortDesc = null;
				}
				// Null values become empty strings, so none of the arrays handed to the gallery
				// holds a null entry.
				if (largeImage == null) {
					largeImage = "";
				}
				largeImages.add(largeImage);
				if (smallImage == null) {
					smallImage = "";
				}
				smallImages.add(smallImage);
				if (imageTitle == null) {
					imageTitle = "";
				}
				imageTitles.add(imageTitle);
				if (timeDate == null) {
					timeDate = "";
				}
				imageSubjects.add(timeDate);
				if (imageTitleForShare == null) {
					imageTitleForShare = "";
				}
				imageSubjectForShare.add(imageTitleForShare);
				if (emailSubject == null) {
					emailSubject = "";
				}
				emailSubjectForShare.add(emailSubject);
				if (shortDesc == null) {
					shortDesc = "";
				}
				emailTextForShare.add(shortDesc);
			} catch (Exception e) {
				Utils.Log.e(TAG, "onItemClicked", e);
			}
		}

		// The gallery opens at row and receives the current item's photo id as its item id.
		String itemId = feedData.getCurrentFeedItem().getPhotoId();

		Utils.Navigation.showGallery(getActivity(), row, largeImages.toArray(new String[largeImages.size()]), smallImages.toArray(new String[smallImages.size()]),
				imageTitles.toArray(new String[imageSubjects.size()]), imageSubjects.toArray(new String[imageSubjects.size()]),
				imageSubjectForShare.toArray(new String[imageSubjectForShare.size()]), emailSubjectForShare.toArray(new String[emailSubjectForShare.size()]),
				emailTextForShare.toArray(new String[emailTextForShare.size()]), itemId);

	}

	@Override
	public void onItemClicked(int feedPosition, TwoWayAdapterView<?> parent, View view, int row, long id) {
	}

}
