/*
 * Shows one post as a list header and the post's comments as list rows, and sends like, unlike and
 * comment requests for them through the shared FacebookManager. The header is built from the
 * controller's active feed item and the rows from its comment items. Each user action queues a
 * RequestEntry with this fragment as listener and records an analytics event with status 0. The
 * result comes back to onCompleteFacebookAction. On success it changes the matching item's liked
 * flag, or reloads the comments, and then redraws the list on the UI thread. On failure it records
 * a status-2 event and shows a failure toast.
 */
package com.zalnovio.app.pages.facebook;

import android.content.Intent;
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

import androidx.fragment.app.FragmentActivity;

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
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.IPageEnvironment.Action;
import com.zalnovio.app.pages.LinkedText;
import com.zalnovio.app.pages.facebook.FacebookManager.IFacebookActionListener;
import com.zalnovio.app.pages.facebook.FacebookManager.RequestEntry;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData;
import com.zalnovio.app.pages.facebook.data.IFacebookPageData.IFacebookCommentData;
import com.zalnovio.app.pages.generic.BaseListFragment;
import com.zalnovio.app.pages.twitter.TwitterUtils;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.views.EllipsizingTextView;
import com.facebook.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment whose header type is the feed post and whose row type is a single comment; it also
 * listens for the results of the Facebook actions it queues.
 */
public class FacebookCommentsFragment extends BaseListFragment<IFacebookPageData.IFacebookFeedItemData, 
																IFacebookPageData.IFacebookCommentData> 
																implements IFacebookActionListener {
	
	/**
	 * Height of each resized header picture, keyed by the post's object id; filled only inside the
	 * header image callback.
	 */
	private HashMap<String, Integer> mPostPictureHeight;
	//In multi-pane we do not change the action bar
	private boolean mLocalMultiPane = false;
	
	
	/**
	 * Cached by the first header bind so that the asynchronous likes callback can update the count
	 * later; while it is null, updateLikesCountOnHeader does nothing.
	 */
	private TextView mHeaderLikesCount;
	private TextView mHeaderCommentsCount;
	
	/**
	 * The likes request starts here, before any header view exists, so a callback that arrives
	 * early is dropped; bindHeaderView calls updateLikesCountOnHeader again once the view is
	 * cached.
	 */
	public FacebookCommentsFragment(final IFacebookController.IFacebookCommentsController controller) {
		super(controller);
		mLayoutType = LAYOUT_TYPE_DEFAULT;
		refreshLikesCount();
		mPostPictureHeight = new HashMap<String, Integer>();
	}
	
	/**
	 * The real multi-pane flag is kept locally, and the base class is always told false so it
	 * keeps single-pane behaviour. Actions are cleared on resume only when the fragment is not in
	 * multi-pane.
	 */
	@Override
	public void setMultiPaneDisplay(boolean isDisplayed) {
		mLocalMultiPane = isDisplayed;
		setClearActionsOnResume(!isDisplayed);
		super.setMultiPaneDisplay(false);
	}
	
	/**
	 * Asks the active feed item for its likes count and redraws the header text when the callback
	 * fires; the callback ignores the count it is passed and reads it again from the item.
	 */
	private void refreshLikesCount() {
		final IFacebookPageData.IFacebookFeedItemData feedItem = mController.getActiveFeed();
		feedItem.getLikesCount(new IFacebookPageData.IFacebookFeedItemData.LikesCallback() {

			@Override
			public void updateLikes(int likesCount) {
				updateLikesCountOnHeader(feedItem);
			}
		});
	}
	
	@Override
	protected void onRefreshButtonPressed() {
		// Refresh also reloads the likes count, because the header count is fetched separately
		// from the list data.
		refreshLikesCount();
	}
	
	@Override
	public SparseArray<Pair<Integer, Integer>> getHeaderViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> headerTypesMap = new SparseArray<Pair<Integer,Integer>>();
		headerTypesMap.put(0, new Pair<Integer, Integer>(R.layout.facebook_page_comments_list_header, R.layout.facebook_page_comments_list_header_rtl));
		return headerTypesMap;
	}

	@Override
	protected void buildActions(IPageEnvironment environment, final IFacebookPageData.IFacebookFeedItemData feedData) {
		// we do not want to show default share button in mutli pane mode
		if (!mLocalMultiPane) {
			super.buildActions(environment, feedData);
		}

		if (feedData != null) {
			List<Action> actions = new ArrayList<Action>();

			JSONObject actionsTranslation = getFeedOverrideTranslation();

			// The share action is added only when the post carries share info, with action id 3
			// and priority 4.
			if (feedData.getShareInfo() != null) {
				actions.add(new Action.Builder()
						.setActionResponder(new Action.ActionResponder() {
							@Override
							public void onActionPressed(Action action) {
								openShareForItem(feedData);
							}
						}).setActionTitle("HtmlTextShareButtonText", actionsTranslation)
						.setActionIcon(R.drawable.ic_action_share)
						.setActionId(3)
						.setActionPriority(4).build());
			}

			environment.addActions(actions);

		}
	}

	@Override
	public boolean bindHeaderView(View row,
									final IFacebookPageData.IFacebookFeedItemData feedItem,
									int headerType) {
		AQuery query = new AQuery(row);

		// Clears the plus-sign flags on the post before its counts are formatted below.
		feedItem.setCommentsPlusSign(false);
		feedItem.setLikesPlusSign(false);
		
		//Set the user picture
		ImageLoader.getInstance().loadImage(query.id(R.id.facebook_list_comments_header_from_picture).getImageView(), feedItem.getUser().getImageUrl());
		
		TwitterUtils.setTextLinks((TextView)query.id(R.id.facebook_list_comments_header_message).getView(), feedItem.getMessage(),new LinkedText(getActivity()), row);
		setValueIfNotEmpty(query.id(R.id.facebook_list_comments_header_from_name).getView(), feedItem.getUser().getName());
		
		// The click listener that opens the post link is attached only when a view comes back, so
		// an empty name gets no handler.
		View nameText = setValueIfNotEmpty(query.id(R.id.facebook_list_comments_header_name).getView(), feedItem.getName());
		if (nameText != null) {
			nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( feedItem.getLink() ) );
					startActivity( browse );
				}
			});
		}
		
		// The post time is in milliseconds and is divided by 1000 to give seconds; for example
		// 90,000 ms becomes 90 s before the time-ago text is built.
		query.id(R.id.facebook_list_comments_header_likes_time).text(Utils.DateTime.toTimeAgo(feedItem.getTimeInMilliSeconds() / 1000, feedItem.getCustomTranslation()));
		
		
		HashMap<String, String> commentsParams = new HashMap<String, String>();
		// The comment count is formatted for the locale and put into the "number" placeholder of
		// the translated string.
		commentsParams.put("number", Injector.getInstance().inject(ILocalization.class).formatNumber(feedItem.getCommentsCount()));
		query.id(R.id.facebook_list_comments_header_comments_count).text(getFeedTranslatedString("{$HtmlTextFacebookPostCommentsCount}", commentsParams));
		
		if (!Utils.Strings.isBlankString(feedItem.getPicture())) {
			
			// The photo view is made visible only when the post has a picture URL; otherwise it
			// keeps whatever visibility the layout gives it.
			query.id(R.id.facebook_list_comments_header_photo).visible().image(feedItem.getPicture(), false, true, 0, 0, new BitmapAjaxCallback() {
				
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					// Only an HTTP 200 reply is drawn. The bitmap is resized to the width of the
					// image's parent and the max-height dimension, and the resulting height is
					// stored under the post's object id.
					if (status.getCode() == 200) {
						boolean isVideo = !Utils.Strings.isBlankString(feedItem.getVideoUrl());
						int maxHeight = (int)getResources().getDimension(R.dimen.facebook_image_max_height_details);
						Bitmap resizedBitmap = Utils.UI.getBitmap(bm, ((View)iv.getParent()).getWidth(), maxHeight, isVideo);
						mPostPictureHeight.put(feedItem.getObjectId(), resizedBitmap.getHeight());
						iv.setImageBitmap(resizedBitmap);
					}
					
				}
			}).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If it's a video, there will be a video link to open
					if (!Utils.Strings.isBlankString(feedItem.getVideoUrl())) {
						Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(feedItem.getVideoUrl()));
						startActivity(browse);
					} else if (feedItem.getType().equals("link")) {
						// if type is link
						Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( feedItem.getLink() ) );
						startActivity( browse );
						
					} else {
						// A post without share info opens with nothing to share.
						SocialInfo share = feedItem.getShareInfo();
						// Opens the gallery at index 0 with a single picture, its message as the
						// caption and an empty second text.
						Utils.Navigation.showGallery(getActivity(),
								0,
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

		Utils.UI.addShareButton(feedItem.getShareInfo(), query, getActivity(), getFeedOverrideTranslation(), feedItem.getId());
		
		
		// Like/Unlike button
		if (FacebookManager.getInstance().isPostEnable() && feedItem.getIsLikeable()) {
			query.id(R.id.facebook_list_comments_header_like_button_container).visible().clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeLikeStatus(feedItem);
				}
			});
		} else {
			query.id(R.id.facebook_list_comments_header_like_button_container).gone();
		}
		
		AQuery commentContainer = query.id(R.id.facebook_list_comments_header_comment_button_container);		
		// The comment button follows the same rule, using the commentable flag, and its label
		// comes from the feed translations.
		if (FacebookManager.getInstance().isPostEnable() && feedItem.getIsCommentable()) {
			commentContainer.visible().id(R.id.facebook_list_comments_header_comment_button_text).text(getFeedTranslatedString("{$HtmlTextFacebookAddCommentButton}", null)).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// TODO - check if i should verify user here only
					commentPostItem(feedItem);
				}
			});
		} else {
			commentContainer.gone();
		}
		
		// Update the like button
		int likeId;
		String likeKey;
		// The button label key depends on whether the user has already liked the post.
		if (feedItem.wasLiked()) {
			likeId = R.drawable.like_icon;
			likeKey = "{$HtmlTextFacebookUnikeComment}";
		} else {
			likeId = R.drawable.like_icon;
			likeKey = "{$HtmlTextFacebookLikeComment}";
		}
		
		query.id(R.id.facebook_list_comments_header_like_button_text).text(getFeedTranslatedString(likeKey, null));
		query.id(R.id.facebook_list_comments_header_like_button_icon).image(likeId);
		
		// Only the first bound header's count view is kept, so later asynchronous likes updates
		// write to that view.
		if (mHeaderLikesCount == null) {
			mHeaderLikesCount = query.id(R.id.facebook_page_comments_list_header_like_count).getTextView();
		}
		updateLikesCountOnHeader(feedItem);
		
		ViewGroup vg = (ViewGroup) row;
		
		// Header type 0, the only type getHeaderType returns, gets the "B" container and
		// social-button styles plus rounded edges; any other type gets the "A" styles.
		if (headerType == 0) {
			// Add the round edges
			Utils.UI.changeContType(vg, "%contTypeReplace%", "contTypeB");
			Utils.UI.changeContType(vg, "%socialBtnReplace%", "socialBtnB");
			addRoundEdges(vg);
		} else {
			// Add single views style
			Utils.UI.changeContType(vg, "%contTypeReplace%", "contTypeA");
			Utils.UI.changeContType(vg, "%socialBtnReplace%", "socialBtnA");
		}

		return false;
	}
	
	/**
	 * Picks the "include you" key when the post was liked by the user and fills "number" with the
	 * localized likes count.
	 */
	private void updateLikesCountOnHeader(final IFacebookPageData.IFacebookFeedItemData feedItem) {
		if (mHeaderLikesCount != null) {
			HashMap<String, String> likesParams = new HashMap<String, String>();
			likesParams.put("number", Injector.getInstance().inject(ILocalization.class).formatNumber(feedItem.getLikesCount()));
			String key = feedItem.wasLiked() ?  "{$HtmlTextFacebookPostLikesCountIncludeYou}" : "{$HtmlTextFacebookPostLikesCount}";
			mHeaderLikesCount.setText(getFeedTranslatedString(key, likesParams));
		}
	}
	
	/**
	 * Queues a request of type 1 for the post's object id. The outcome reaches
	 * onCompleteFacebookAction, and the analytics record here has status 0, while the result path
	 * records 1 or 2.
	 */
	private void commentPostItem(final IFacebookPageData.IFacebookFeedItemData feedItem) {
		if (FacebookManager.getInstance().isPostEnable()) {
			
			RequestEntry requestEntry = new RequestEntry(feedItem.getObjectId(), 1, this);
			FacebookManager.getInstance().addFacebookAction(requestEntry);
			
			Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
					new AnalyticsBuilderObject.Builder()
					.category(1)
					.action(12)
					.socialProviderType(1)
					.socialActivityType(3)
					.status(0)
					.socialId(feedItem.getObjectId())
					.build());
		}
	}
	
	/**
	 * Toggles the like according to the current flag: type 2 when the post is already liked and
	 * type 0 otherwise. The flag itself changes only after a successful response, in
	 * onCompleteFacebookAction.
	 */
	private void changeLikeStatus(final IFacebookPageData.IFacebookFeedItemData feedItem) {
		if (FacebookManager.getInstance().isPostEnable()) {
			
			if (feedItem.wasLiked()) {
				// Un-Like
				RequestEntry requestEntry = new RequestEntry(feedItem.getObjectId(), 2, this);
				FacebookManager.getInstance().addFacebookAction(requestEntry);
				
				
				Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
						new AnalyticsBuilderObject.Builder()
						.category(1)
						.action(12)
						.socialProviderType(1)
						.socialActivityType(2)
						.status(0)
						.socialId(feedItem.getObjectId())
						.build());

			} else {
				// Like
				RequestEntry requestEntry = new RequestEntry(feedItem.getObjectId(), 0, this);
				FacebookManager.getInstance().addFacebookAction(requestEntry);

				Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
						new AnalyticsBuilderObject.Builder()
						.category(1)
						.action(12)
						.socialProviderType(1)
						.socialActivityType(1)
						.status(0)
						.socialId(feedItem.getObjectId())
						.build());
				
				
			}
		}
	}
	
	/**
	 * Opens the system share flow for the post, titled with the translated share-button text.
	 */
	private void openShareForItem(final IFacebookPageData.IFacebookFeedItemData feedItem) {
		String title = getFeedTranslatedString("HtmlTextShareButtonText", null);
		Utils.UI.openShareIntent(feedItem.getShareInfo(), title, getActivity(), getFeedOverrideTranslation(), feedItem.getId());
	}
	
	@Override
	public SparseArray<Pair<Integer, Integer>> getRowViewTypesMap() {
		SparseArray<Pair<Integer, Integer>> rowTypesMap = new SparseArray<Pair<Integer, Integer>>();
		rowTypesMap.put(0, new Pair<Integer, Integer>(R.layout.facebook_page_comments_list_item, R.layout.facebook_page_comments_list_item_rtl));
		return rowTypesMap;
	}

	@Override
	public void processNewRowType(View convertView, int rowType) {
		FacebookCommentHolder holder = new FacebookCommentHolder();
		holder.fromPicture = (ImageView)convertView.findViewById(R.id.facebook_page_comments_list_from_picture);
		holder.fromName = (TextView)convertView.findViewById(R.id.facebook_page_comments_list_from_name);
		holder.message = (EllipsizingTextView)convertView.findViewById(R.id.facebook_page_comments_list_message);
		holder.time = (TextView)convertView.findViewById(R.id.facebook_page_comments_list_time);
		holder.likeText = (TextView)convertView.findViewById(R.id.facebook_page_comments_list_like_text);
		holder.likeCountLayout = (LinearLayout)convertView.findViewById(R.id.facebook_page_comments_list_like_count_layout);
		holder.likeCountText = (TextView)convertView.findViewById(R.id.facebook_page_comments_list_like_count_text);
		convertView.setTag(VIEW_HOLDER_TAG, holder);
		
		ViewGroup vg = (ViewGroup) convertView;
		// Type 0 gets the "B" styles and rounded edges; other types lose their padding and get the
		// "A" styles.
		if (rowType == 0) {
			// Add the round edges
			Utils.UI.changeContType(vg, "%contTypeReplace%", "contTypeB");
			Utils.UI.changeContType(vg, "%socialBtnReplace%", "socialBtnB");
			addRoundEdges(vg);	
		} else {
			// Remove padding
			convertView.setPadding(0, 0, 0, 0);
			// Add single views style
			Utils.UI.changeContType(vg, "%contTypeReplace%", "contTypeA");
			Utils.UI.changeContType(vg, "%socialBtnReplace%", "socialBtnA");
		}
	}

	@Override
	public void bindRow(View row, int rowType,
			final IFacebookCommentData item, int position, ViewGroup parent) {
		FacebookCommentHolder holder = (FacebookCommentHolder)row.getTag(VIEW_HOLDER_TAG);
		
		//Set the user picture
		ImageLoader.getInstance().loadImage(holder.fromPicture, item.getFromPicture());
		holder.fromName.setText(item.getFromName());
		
		TwitterUtils.setTextLinks(holder.message, item.getCommentMessage(),new LinkedText(getActivity()), row);
		
		HashMap<String, String> likesParams = new HashMap<String, String>();
		likesParams.put("number", Injector.getInstance().inject(ILocalization.class).formatNumber(item.getLikesCount()));
		
		// The count text is filled even though its layout is hidden at the end of this method.
		holder.likeCountText.setText(likesParams.get("number"));
		
		// When there is no controller or active feed, null is passed as the custom translation for
		// the time-ago text.
		holder.time.setText(Utils.DateTime.toTimeAgo(item.getTime()/1000, (mController != null && mController.getActiveFeed() != null) ? mController.getActiveFeed().getCustomTranslation() : null));
		
		
		// set the like visibility
		if (FacebookManager.getInstance().isPostEnable()) {
			holder.likeText.setVisibility(View.VISIBLE);
			// Without an object id the click listener is removed, so the like text is shown but
			// does nothing.
			if(item.getObjectId() != null){
				holder.likeText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The liked flag is read when the click happens, not when the row is
						// bound, so the request type matches the item's state at that moment.
						if (item.wasLiked()) {
							// Un-Like
							RequestEntry requestEntry = new RequestEntry(item.getObjectId(), 2, FacebookCommentsFragment.this);
							FacebookManager.getInstance().addFacebookAction(requestEntry);

						} else {
							// Like
							RequestEntry requestEntry = new RequestEntry(item.getObjectId(), 0, FacebookCommentsFragment.this);
							FacebookManager.getInstance().addFacebookAction(requestEntry);
						}
					}
				});
			} else {
				// The listener must be cleared because a recycled row may still hold the previous
				// comment's listener.
				holder.likeText.setOnClickListener(null);
			}
			
			if (item.wasLiked()) {
				holder.likeText.setText(getFeedTranslatedString("{$HtmlTextFacebookUnikeComment}", null));
			} else {
				holder.likeText.setText(getFeedTranslatedString("{$HtmlTextFacebookLikeComment}", null));
			}
		} else {
			holder.likeText.setVisibility(View.GONE);
		}
		
		// the likes count is always hidden
		holder.likeCountLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * Child views of one comment row, cached so that binding does not repeat the view lookups.
	 */
	private static class FacebookCommentHolder {
		TextView likeText;
		LinearLayout likeCountLayout;
		TextView likeCountText;
		
		ImageView fromPicture;
		TextView fromName;
		EllipsizingTextView message;
		TextView time;
	}

	@Override
	public void onCompleteFacebookAction(Response resp, RequestEntry requestEntry) {
		boolean success = false;
		if (resp != null) {
			try {
				String response = resp.getRawResponse();
				JSONObject result = new JSONObject(response);
				// The response counts as a success only if it parses as JSON with an "id" or
				// "success" key; a null response or a parse error counts as a failure.
				if (result.has("id") || result.has("success")) {
					success = true;
				}
			} catch (JSONException e) {
				Utils.Log.e("FacebookManager", "failure: ", e);
			}
		} 
		
		// On success update the item, otherwise report the failure
		if (success) {
			final IFacebookPageData.IFacebookLikeableItem updatedObject;
			final IFacebookPageData.IFacebookFeedItemData topLevelFeed = mController.getActiveFeed();
			// The top-level post is checked first; if it does not match, the comments are scanned
			// by object id, and with no match nothing is updated or shown.
			if (topLevelFeed.getObjectId().equals(requestEntry.getObjectId())) {
				//Update the OBJECT
				updatedObject = topLevelFeed;
			} else {
				//SUB-OBJECT
				IFacebookPageData.IFacebookLikeableItem currentObject = null;
				for (int i=0; i<topLevelFeed.getFeedItemsCount(); i++) {
					IFacebookCommentData feedItem = topLevelFeed.getFeedItem(i);
					// Null comment entries are skipped while scanning.
					if (feedItem != null && 
							feedItem.getObjectId().equals(requestEntry.getObjectId())) {
						currentObject = feedItem;
						break;
					}
				}
				updatedObject = currentObject;
			}
			
			if (updatedObject != null) {
				final FragmentActivity activity = getActivity();
				switch (requestEntry.getRequestType()) {
				case 0:
					// Like
					updatedObject.setWasLiked(true);
					// UI work runs only while the fragment's view exists, and it is posted to the
					// UI thread; the liked flag is set before that check, so it changes even
					// without a view.
					if (getView() != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshHeader();
								mFeedNavigation.getAdapterController().getAdapter().notifyDataSetChanged();
								// The toast text is the request type's entry in POST_ACTIONS_TEXT
								// followed by " posted".
								FacebookManager.getInstance().showResultToast(activity, RequestEntry.POST_ACTIONS_TEXT[requestEntry.getRequestType()]+" posted");
								Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
										new AnalyticsBuilderObject.Builder()
										.category(1)
										.action(12)
										.socialProviderType(1)
										.socialActivityType(1)
										.status(1)
										.socialId(requestEntry.getObjectId())
										.build());
							}
						});
					}
					break;
				case 2:
					// Un-Like
					updatedObject.setWasLiked(false);
					if (getView() != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshHeader();
								mFeedNavigation.getAdapterController().getAdapter().notifyDataSetChanged();
								FacebookManager.getInstance().showResultToast(activity, RequestEntry.POST_ACTIONS_TEXT[requestEntry.getRequestType()]+" posted");
								
								Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
										new AnalyticsBuilderObject.Builder()
										.category(1)
										.action(12)
										.socialProviderType(1)
										.socialActivityType(2)
										.status(1)
										.socialId(requestEntry.getObjectId())
										.build());
								
								
							}
						});
					}
					break;
				// A comment changes no local state; refreshData(true) reloads the list so the new
				// comment is shown.
				case 1:
					// Comment
					if (getView() != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Refresh comments
								refreshData(true);
								FacebookManager.getInstance().showResultToast(activity, RequestEntry.POST_ACTIONS_TEXT[requestEntry.getRequestType()]+" posted");
								Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
										new AnalyticsBuilderObject.Builder()
										.category(1)
										.action(12)
										.socialProviderType(1)
										.socialActivityType(3)
										.status(1)
										.socialId(requestEntry.getObjectId())
										.build());

							}
						});
					}
					break;
				default:
					break;
				}
			} 
		} else {
			// Status 2 marks a failed request in the analytics records below.
			Integer status = 2;

			if (requestEntry != null) {
				switch (requestEntry.getRequestType()) {
				case 0:
					// Like

					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
							new AnalyticsBuilderObject.Builder()
							.category(1)
							.action(12)
							.socialProviderType(1)
							.socialActivityType(1)
							.status(status)
							.socialId(requestEntry.getObjectId())
							.build());
					break;

				case 2:
					// Un-Like
					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
							new AnalyticsBuilderObject.Builder()
							.category(1)
							.action(12)
							.socialProviderType(1)
							.socialActivityType(2)
							.status(status)
							.socialId(requestEntry.getObjectId())
							.build());
					break;
				case 1:
					// Comment

					Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
							new AnalyticsBuilderObject.Builder()
							.category(1)
							.action(12)
							.socialProviderType(1)
							.socialActivityType(3)
							.status(status)
							.socialId(requestEntry.getObjectId())
							.build());
					break;
				// An unknown request type returns here with no toast; a null requestEntry skips
				// the switch and still shows the failure toast.
				default:
					return;
				}


			}

			//display failure toast
			FacebookManager.getInstance().showResultToast(getActivity(), "unable to post");
		}
	}
	
	@Override
	public int getHeaderType(final IFacebookPageData.IFacebookFeedItemData feedItem) {
		// Every post uses header type 0, the one entry in getHeaderViewTypesMap.
		return 0;
		
	}
	
	
	@Override
	public boolean isRowEnabled(int position) {
		// Comment rows are never enabled, so tapping a row does nothing and only the like text
		// inside it reacts.
		return false;
	}

	@Override
	public boolean shouldHaveEmptyViews() {
		// The list shows no empty-state views when there are no comments.
		return false;
	}
	
}
