/*
 * Renders a Facebook page feed as a list with a page header and post rows in either a bubble or a
 * classic layout. The layout maps returned here pair each header and row type with its
 * left-to-right and right-to-left layouts. processNewRowType builds a view holder for each
 * inflated row, and bindRow fills it from a feed item. Like, unlike and comment taps queue
 * RequestEntry objects with FacebookManager, passing this fragment as listener, and
 * onCompleteFacebookAction updates the matching item, logs analytics and refreshes the adapter.
 * Scaled post-picture heights are cached per object id, and the cache is cleared on configuration
 * change; onAttach reads the height cap those pictures are scaled to.
 */
package com.zalnovio.app.pages.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.pages.LinkedText;
import com.zalnovio.app.pages.facebook.FacebookManager.IFacebookActionListener;
import com.zalnovio.app.pages.facebook.FacebookManager.RequestEntry;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData.IFacebookFeedData;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData.IFacebookFeedItemData;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData.IFacebookHeader;
import com.zalnovio.app.pages.generic.BaseListFragment;
import com.zalnovio.app.pages.twitter.TwitterUtils;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.views.EllipsizingTextView;
import com.facebook.Response;

import java.util.HashMap;

import org.json.JSONObject;

public class FacebookListFragment extends BaseListFragment<IFacebookFeedData, IFacebookFeedItemData> implements IFacebookActionListener {
	/**
	 * Holds a row's looked-up child views, stored on the row view under VIEW_HOLDER_TAG so bindRow
	 * can reuse them instead of searching the hierarchy on every bind.
	 */
	private static class FacebookViewHolder{
		/**
		 * Bound to the whole row view; bindRow uses it to load the post picture with a custom
		 * callback and to attach the picture's click handler.
		 */
		AQuery mQuery;
		ImageView fromPicture;
		TextView fromName;
		EllipsizingTextView message;
		TextView link;
		TextView likesCount;
		TextView commentsCount;
		TextView time;
		ImageView picture;
		TextView likeText;
		TextView commentText;
		LinearLayout likeLayout;
		LinearLayout commentLayout;
		View actionsContainer;
	}
	
	/**
	 * Pixel cap for scaled post pictures, read from a dimension resource in onAttach; it stays
	 * zero until the fragment is attached.
	 */
	private int mMaxHeight;
	/**
	 * Maps a post's object id to the height of its last scaled bitmap, so a rebound row can preset
	 * the picture height before the image arrives instead of resizing when it loads.
	 */
	private HashMap<String, Integer> mPostPictureHeight = new HashMap<String, Integer>();
	
	public FacebookListFragment(IFacebookController facebookController) {
		super(facebookController);
	}

	/**
	 * Defines a single header type, key 0, which is also the only value getHeaderType returns.
	 */
	@Override
	public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> ret = new SparseArray<Pair<Integer,Integer>>();
		ret.put(0, new Pair<Integer, Integer>(R.layout.facebook_list_header, R.layout.facebook_list_header_rtl));
		return ret;
	}

	/**
	 * Hides the header when the feed has no header data; otherwise fills picture, title, category,
	 * the translated likes label and the localized like count. It returns false on both paths.
	 */
	@Override
	public boolean bindHeaderView(View headerView, IFacebookFeedData facebookFeedData, int feedNumber) {
		IFacebookHeader header = facebookFeedData.getHeader();
		if(header != null){
			headerView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage((ImageView) headerView.findViewById(R.id.facebook_list_header_picture), header.getPicture());
			setValueIfNotEmpty(headerView.findViewById(R.id.facebook_list_header_title), header.getTitle());
			setValueIfNotEmpty(headerView.findViewById(R.id.facebook_list_header_catagory), header.getCategory());
			String likesText = getFeedTranslatedString("{$HtmlTextFacebookPageLikesCount}", null);
			setValueIfNotEmpty(headerView.findViewById(R.id.facebook_list_header_likes_count_text), likesText);
			String formattedLikes = Injector.getInstance().inject(ILocalization.class).formatNumber(header.getLikesCount());
			setValueIfNotEmpty(headerView.findViewById(R.id.facebook_list_header_likes_count), formattedLikes);
		}else{
			headerView.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Row type 0 is the bubble layout and 1 the classic layout; processNewRowType treats 0 as
	 * bubble and any other value as classic.
	 */
	@Override
	public SparseArray<Pair<Integer, Integer>> getRowViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> ret = new SparseArray<Pair<Integer,Integer>>();
		ret.put(0, new Pair<Integer, Integer>(R.layout.facebook_page_list_bubble_item, R.layout.facebook_page_list_bubble_item_rtl));
		ret.put(1, new Pair<Integer, Integer>(R.layout.facebook_page_list_item, R.layout.facebook_page_list_item_rtl));
		return ret;
	}

	@Override
	public void processNewRowType(View view, int rowType) {
		// The holder is built once per new row view, and bindRow later reads it back through the
		// same tag key.
		FacebookViewHolder holder = new FacebookViewHolder();
		holder.fromPicture = (ImageView) view.findViewById(R.id.facebook_list_item_from_picture);
		holder.picture = (ImageView) view.findViewById(R.id.facebook_list_item_photo);
		holder.fromName = (TextView) view.findViewById(R.id.facebook_list_item_from_name);
		holder.message = (EllipsizingTextView) view.findViewById(R.id.facebook_list_item_message);
		// Messages show up to nine lines, reduced to three when the fragment is in multi-pane
		// mode.
		holder.message.setMaxLines(9);
		if (mIsMultiPane) {
			holder.message.setMaxLines(3);
		}
		holder.link = (TextView) view.findViewById(R.id.facebook_list_item_name);
		holder.likesCount = (TextView) view.findViewById(R.id.facebook_list_item_likes_count);
		holder.commentsCount = (TextView) view.findViewById(R.id.facebook_list_item_comment_count);
		holder.time = (TextView) view.findViewById(R.id.facebook_list_item_time);
		holder.likeText = (TextView) view.findViewById(R.id.facebook_list_item_like_text);
		holder.commentText = (TextView) view.findViewById(R.id.facebook_list_item_comment_text);
		holder.likeLayout = (LinearLayout) view.findViewById(R.id.facebook_list_item_like_layout);
		holder.commentLayout = (LinearLayout) view.findViewById(R.id.facebook_list_item_comment_layout);
		holder.actionsContainer = view.findViewById(R.id.actions_container);
		holder.mQuery = new AQuery(view);
		view.setTag(VIEW_HOLDER_TAG, holder);
		
		// The row root is cast to a ViewGroup, and its first child is the container that receives
		// the colour tags below.
		ViewGroup layout = (ViewGroup)view;
		// Bubble rows get the contTypeB and socialBtnB style keys plus rounded edges; classic rows
		// lose their padding and use contTypeA and socialBtnA.
		if (rowType == 0) { // bubble row
			layout.getChildAt(0).setTag("clr_contTypeB_bubbleItem_bg clr_contTypeB_bubbleItem_brdr");
			Utils.UI.changeContType(layout, "%contTypeReplace%", "contTypeB");
			Utils.UI.changeContType(layout, "%socialBtnReplace%", "socialBtnB");
			addRoundEdges(layout);	
		} else { // classic row
			view.setPadding(0, 0, 0, 0);
			layout.getChildAt(0).setTag("clr_contTypeA_classicItem_bg clr_contTypeA_classicItem_brdr");
			Utils.UI.changeContType(layout, "%contTypeReplace%", "contTypeA");
			Utils.UI.changeContType(layout, "%socialBtnReplace%", "socialBtnA");
		}
	}

	@Override
	public void bindRow(View view, int rowType, final IFacebookFeedItemData feedItem, int position, ViewGroup parent) {
		// Relies on processNewRowType having stored the holder on this view; every listener below
		// captures the final feedItem of the current bind.
		FacebookViewHolder holder = (FacebookViewHolder)view.getTag(VIEW_HOLDER_TAG);
		
		ImageLoader.getInstance().loadImage(holder.fromPicture, feedItem.getUser().getImageUrl());
		
		// A post with a blank picture URL hides the image view entirely.
		if(Utils.Strings.isBlankString(feedItem.getPicture())){
			holder.picture.setVisibility(View.GONE);		
		}else{
			Integer iHeight = mPostPictureHeight.get(feedItem.getObjectId());
			// A post already measured gets its cached height; any other wraps its picture.
			holder.picture.getLayoutParams().height = iHeight != null ? iHeight.intValue() : ViewGroup.LayoutParams.WRAP_CONTENT;
			// AQuery loads the picture with memory caching off and file caching on; the callback
			// replaces the default display with a rescaled bitmap.
			holder.mQuery.id(holder.picture).visible().image(feedItem.getPicture(), false, true, 0, 0, new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						// Only a 200 response is handled: the bitmap is rescaled to the parent's
						// current width and mMaxHeight, and the resulting height is cached. If it
						// comes out 300 px tall, the next bind of that post presets the picture
						// height to 300.
						if(status.getCode() == 200){
							boolean showPlayVideo = !Utils.Strings.isBlankString(feedItem.getVideoUrl());
							Bitmap newBitmap = Utils.UI.getBitmap(bm, ((View)iv.getParent()).getWidth(), mMaxHeight, showPlayVideo);
							mPostPictureHeight.put(feedItem.getObjectId(), newBitmap.getHeight());
							iv.setImageBitmap(newBitmap);
						}
				}
			}).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tap priority: a video URL opens first, then a post of type "link" opens its
					// link, and anything else opens the gallery.
					if(!Utils.Strings.isBlankString(feedItem.getVideoUrl())) {
						Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedItem.getVideoUrl()));
						startActivity(videoIntent);
					} else if(feedItem.getType().equals("link")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedItem.getLink()));
						startActivity(intent);
					} else{
						// A post without share info opens with nothing to share.
						SocialInfo share = feedItem.getShareInfo();
						// The gallery gets single-element arrays built from this post's picture,
						// message and share info.
						Utils.Navigation.showGallery(getActivity(), 0, 
								new String[]{feedItem.getPicture()},
								null, 
								new String[]{feedItem.getMessage()}, 
								new String[]{""}, 
								share == null ? null : new String[]{share.getTitle()},
								share == null ? null : new String[]{share.getEmailSubject()},
								share == null ? null : new String[]{share.getFbDesc()},								
								feedItem.getId());
					}
				}
			});
		}
		
		setValueIfNotEmpty(holder.fromName, feedItem.getUser().getName());
		TwitterUtils.setTextLinks(holder.message, feedItem.getMessage(), new LinkedText(getActivity()), view);
		// The click handler is attached only when setValueIfNotEmpty returns a view, so an empty
		// name leaves the link without a listener.
		View linkTextView = setValueIfNotEmpty(holder.link, feedItem.getName());
		if(linkTextView != null){
			linkTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedItem.getLink()));
					startActivity(intent);
				}
			});
		}
		// The localized count is passed under the "number" key into the translated template, and a
		// "+" is prepended when the item asks for a plus sign. For example, a formatted "1,200"
		// can become "+1,200 ..." depending on the template.
		HashMap<String, String> likesParams = new HashMap<String, String>();
		likesParams.put("number", Injector.getInstance().inject(ILocalization.class).formatNumber(feedItem.getLikesCount()));
		String likes = getFeedTranslatedString("{$HtmlTextFacebookPostLikesCount}", likesParams);
		holder.likesCount.setText(feedItem.getLikesPlusSign() ? "+" + likes : likes);
		HashMap<String, String> commentsParams = new HashMap<String, String>();
		commentsParams.put("number", Injector.getInstance().inject(ILocalization.class).formatNumber(feedItem.getCommentsCount()));
		String comments = getFeedTranslatedString("{$HtmlTextFacebookPostCommentsCount}", commentsParams);
		holder.commentsCount.setText(feedItem.getCommentsPlusSign() ? "+" + comments : comments);
		// The item time is divided by 1000 to give seconds for toTimeAgo, using the active feed's
		// custom translation when a controller and active feed exist.
		holder.time.setText(Utils.DateTime.toTimeAgo(feedItem.getTimeInMilliSeconds()/1000, mController != null && mController.getActiveFeed() != null ? mController.getActiveFeed().getCustomTranslation() : null));
		holder.commentText.setText(getFeedTranslatedString("{$HtmlTextFacebookAddCommentButton}", null));
		// The like button's selected state and label reflect wasLiked at bind time, so they change
		// only after the item is updated and the row is rebound.
		if(feedItem.wasLiked()){
			holder.likeLayout.setSelected(true);
			holder.likeText.setText(getFeedTranslatedString("{$HtmlTextFacebookUnikePostButton}", null));
		}else{
			holder.likeLayout.setSelected(false);
			holder.likeText.setText(getFeedTranslatedString("{$HtmlTextFacebookLikePostButton}", null));
		}
		
		// The like button appears only when posting is enabled and the post is likeable. A tap
		// queues request type 2 if already liked and 0 otherwise, and logs analytics status 0;
		// completion logs status 1 in the success branch and 2 in the failure branch.
		if(FacebookManager.getInstance().isPostEnable() && feedItem.getIsLikeable()){
			holder.likeLayout.setVisibility(View.VISIBLE);
			holder.likeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(feedItem.wasLiked()){
						// Only unlike clears the selected state right away; a like's selected
						// state appears after the completion refresh rebinds the row.
						v.setSelected(false);
						RequestEntry requestEntry = new RequestEntry(feedItem.getObjectId(), 2, FacebookListFragment.this);
						FacebookManager.getInstance().addFacebookAction(requestEntry);
						Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(2).status(0).socialId(feedItem.getObjectId()).itemId(feedItem.getId()).build());
					}
					else{
						RequestEntry requestEntry = new RequestEntry(feedItem.getObjectId(), 0, FacebookListFragment.this);
						FacebookManager.getInstance().addFacebookAction(requestEntry);
						Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(1).status(0).socialId(feedItem.getObjectId()).itemId(feedItem.getId()).build());
					}
				}
			});
		}
		else{
			holder.likeLayout.setVisibility(View.GONE);
		}
		
		if(FacebookManager.getInstance().isPostEnable() && feedItem.getIsCommentable()){
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.commentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Comments use request type 1, which onCompleteFacebookAction answers by
					// calling updateComment on the item.
					RequestEntry entry = new RequestEntry(feedItem.getObjectId(), 1, FacebookListFragment.this);
					FacebookManager.getInstance().addFacebookAction(entry);
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(3).status(0).socialId(feedItem.getObjectId()).itemId(feedItem.getId()).build());
				}
			});
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
		
		// This view may be absent from a layout, so it is null-checked; it follows the same
		// posting-enabled visibility as the actions container.
		View listHeader = view.findViewById(R.id.textView2);
		int visibilty = FacebookManager.getInstance().isPostEnable() ? View.VISIBLE : View.GONE;
		holder.actionsContainer.setVisibility(visibilty);
		if (listHeader != null) {
			listHeader.setVisibility(visibilty);
		}
	}
	
	@Override
	public int getHeaderType(IFacebookFeedData pageFeedData) {
		return 0;
	}

	/**
	 * A configuration change can alter row widths, so cached picture heights are discarded and
	 * recomputed as images reload.
	 */
	@Override
	public void setConfiguration(Configuration config) {
		super.setConfiguration(config);
		mPostPictureHeight = new HashMap<String, Integer>();
	}

	/**
	 * An action counts as successful when the raw response parses as JSON containing "id" or a
	 * true "success". A null response or a parse error counts as failure, and the error is logged.
	 */
	@Override
	public void onCompleteFacebookAction(Response response, final RequestEntry state) {
		boolean successfulOperation = false;
		try{
			if(response != null){
				String jsonString = response.getRawResponse();
				Utils.Log.i("FacebookListFragment", "Response: " + response);
				JSONObject json = new JSONObject(jsonString);
				if (json.has("id") || json.optBoolean("success")) {
					successfulOperation = true;
				}
			}
		}catch (Exception e){
			Utils.Log.e("FacebookManager", "failure: ", e);
		}
		
		if(successfulOperation){
			IFacebookFeedItemData itemToUpdate = null;
			// Searches the active feed linearly for the first item with the request's object id;
			// if none matches, nothing is updated and no toast is shown.
			IFacebookFeedData feedData = mController.getActiveFeed();
			for (int i = 0; i < feedData.getFeedItemsCount(); i++) {
				IFacebookFeedItemData item = feedData.getFeedItem(i);
				if(item.getObjectId().equals(state.getObjectId())){
					itemToUpdate = item;
					break;
				}
			}
			
			if(itemToUpdate != null){
				// Type 0 marks the item liked, 2 marks it unliked and 1 updates its comment; any
				// other type returns before the refresh.
				switch (state.getRequestType()) {
				case 0:
					itemToUpdate.setWasLiked(true);
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(1).status(1).socialId(state.getObjectId()).itemId(itemToUpdate.getId()).build());
					break;
				case 2:
					itemToUpdate.setWasLiked(false);
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(2).status(1).socialId(state.getObjectId()).itemId(itemToUpdate.getId()).build());
					break;
				case 1:
					itemToUpdate.updateComment();
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(3).status(1).socialId(state.getObjectId()).itemId(itemToUpdate.getId()).build());
					break;
				default:
					return;
				}
				// The refresh runs only while the fragment still has a view, and it is posted to
				// the UI thread because adapter notification must happen there. The toast text is
				// POST_ACTIONS_TEXT indexed by the request type.
				if(getView() != null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mFeedNavigation.getAdapterController().getAdapter().notifyDataSetChanged();
							FacebookManager.getInstance().showResultToast(getActivity(), RequestEntry.POST_ACTIONS_TEXT[state.getRequestType()] + " posted");
						}
					});
				}
			}
		} else {
			// Failure logging is keyed by request type, and an unknown type returns without a
			// toast; a null state skips logging but still shows the failure toast.
			if(state != null) {
				switch (state.getRequestType()) {
				case 0:
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(1).status(2).socialId(state.getObjectId()).build());
					break;
				case 2:
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(2).status(2).socialId(state.getObjectId()).build());
					break;
				case 1:
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(1).action(12).socialProviderType(1).socialActivityType(3).status(2).socialId(state.getObjectId()).build());
					break;
				default:
					return;
				}
			}
			FacebookManager.getInstance().showResultToast(getActivity(), "unable to post");			
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read on attach so the cap is set before any picture callback rescales a bitmap with it.
		mMaxHeight = (int) getResources().getDimension(R.dimen.facebook_image_max_height);
	}
}
