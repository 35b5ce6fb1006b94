/*
 * Builds the detail screen for the feed item that is current in the controller's active feed: a
 * header image and name, an optional row of bottom buttons, then one row per layout item of type
 * url, text, hours or map, appended in list order to the container. Each inflated layout is picked
 * as an RTL or LTR variant from the flag read when the view is created. Link rows and buttons open
 * the item's URL in the internal browser, while map rows open an external view intent. Link and
 * map rows report a view event when built and a click event when tapped, and onResume reports the
 * screen on every resume.
 */
package com.zalnovio.app.pages.branches;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.branches.data.IBranchesPageData.IBranchesFeedItemData;
import com.zalnovio.app.pages.branches.data.IBranchesPageData.IBranchesFeedItemMapData;
import com.zalnovio.app.pages.branches.data.IBranchesPageData.IBranchesFeedLayoutItemData;
import com.zalnovio.app.utils.DateTime.DateTimeFormatter;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.utils.businesshours.OpeningDay;
import com.zalnovio.app.utils.businesshours.OpeningHours;
import com.zalnovio.app.utils.businesshours.OpeningTime;
import com.zalnovio.app.views.EllipsizingTextView;
import com.zalnovio.app.views.OnSizeChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the controller given at construction and reads its active feed while building the view;
 * the multi-pane flag is set and read only by the host.
 */
public class BranchesDetailsFragment extends ConduitFragment implements IMultiPaneSupport {

    /**
     * Set at the start of onCreateView and then used to pick every inflated layout variant and the
     * side the opening hours align to.
     */
    private boolean mIsRtl;
    /**
     * Written only by setMultiPaneDisplay and read only by isMultiPaneDisplay; nothing else in
     * this class uses it.
     */
    private boolean mIsLargeScreen = false;
    private IBranchesController mController;
    /**
     * Gesture state for the map WebView touch listener, in raw pixels. These are fields, so every
     * map row added in one onCreateView shares them.
     */
    private float mDownPosX, mDownPosY, mMoveThresholdPx;
    /**
     * Set by any ACTION_MOVE past the threshold and cleared on each ACTION_DOWN, so a tap only
     * counts when the whole gesture stayed inside the threshold.
     */
    private boolean mMoveOccured;
    
	public BranchesDetailsFragment(IBranchesController controller) {
		mController = controller;
	}

	/**
	 * Left empty on purpose, because all building and listener wiring happens in onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsRtl = Injector.getInstance().inject(IAppData.class).isRtl();
        int layoutId = mIsRtl ? R.layout.branches_page_details_view_rtl : R.layout.branches_page_details_view_ltr;
        View view = inflater.inflate(layoutId, container, false);

        // 20dp in pixels, e.g. 40px at density 2.0. It is compared against raw touch coordinates,
        // which are in pixels.
        mMoveThresholdPx = 20f * getActivity().getResources().getDisplayMetrics().density;

        // Read once, so the screen shows the item that was current at creation and does not
        // rebuild if the feed moves on.
        final IBranchesFeedItemData branchesFeedItemData = mController.getActiveFeed().getCurrentFeedItem();

        ImageLoader.getInstance().loadImage((ImageView)view.findViewById(R.id.header_img),
                branchesFeedItemData.getImages().getMainImageUrl(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

        TextView titleText = (TextView)view.findViewById(R.id.header_text);
        titleText.setText(branchesFeedItemData.getName());

        ArrayList<IBranchesFeedLayoutItemData> bottomButtonsArray = branchesFeedItemData.getBottomButtonsArray();
        // The buttons layout is only made visible when at least one button exists; a null or empty
        // list leaves it as the layout file sets it.
        if (bottomButtonsArray != null && bottomButtonsArray.size() > 0) {
            LinearLayout buttonsView = (LinearLayout)view.findViewById(R.id.buttons_layout);
            buttonsView.setVisibility(View.VISIBLE);

            for (int i = 0; i < bottomButtonsArray.size(); i++) {
                final IBranchesFeedLayoutItemData buttonData = bottomButtonsArray.get(i);

                // Width WRAP_CONTENT plus weight 1 makes every button share the row's spare width
                // equally, on top of its own text width.
                TextView button = new TextView(getActivity());
                button.setText(Injector.getInstance().inject(ILocalization.class)
                        .getTranslatedString(buttonData.getTitle(), mController.getActiveFeed().getCustomTranslation(), null));
                LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonsLayoutParams.weight = 1;
                buttonsLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                button.setLayoutParams(buttonsLayoutParams);
                button.setGravity(Gravity.CENTER);
                // Set before the final applyColors call on the whole tree, which only runs after
                // this button has been added.
                button.setTag("clr_contTypeA_vrtBrdrRight clr_images_catImage_txt");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this button's own final buttonData, so each button
                        // opens its own URL and passes the feed item id along with its usage data.
                        Utils.Navigation.openInternalBrowser(getActivity(), buttonData.getData().getUrl(), true, buttonData.getData().getUsageData(), branchesFeedItemData.getId());
                    }
                });
                buttonsView.addView(button);
            }
        }

        LinearLayout containerLayout = ((LinearLayout)view.findViewById(R.id.container));

        // Unlike the bottom buttons, this list is used without a null check, so every feed item
        // must supply one, even if it is empty.
        final ArrayList<IBranchesFeedLayoutItemData> layoutItemsArray = branchesFeedItemData.getLayoutItemsArray();
        int layoutItemsArraySize = layoutItemsArray.size();

        for (int j = 0; j < layoutItemsArraySize; j++) {
            final IBranchesFeedLayoutItemData layoutData = layoutItemsArray.get(j);

            // Types are matched exactly and case-sensitively, and getType must not be null. Any
            // other type adds no row.
            if (layoutData.getType().equals("url")) {
                RelativeLayout layout = (RelativeLayout)inflater.inflate(mIsRtl ? R.layout.branches_url_item_rtl : R.layout.branches_url_item_ltr, containerLayout, false);
                TextView textView = (TextView)layout.findViewById(R.id.content);
                textView.setText(Injector.getInstance().inject(ILocalization.class)
                        .getTranslatedString(layoutData.getTitle(), mController.getActiveFeed().getCustomTranslation(), null));

                ImageView icon = (ImageView)layout.findViewById(R.id.icon);
                ImageLoader.getInstance().loadImage(icon, layoutData.getIcon(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

                // The view event goes out once per url row each time the view is built; the click
                // event is sent from the listener below, after the browser call.
                sendAnalytics(layoutData, true);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.Navigation.openInternalBrowser(getActivity(), layoutData.getData().getUrl(), true, layoutData.getData().getUsageData(), branchesFeedItemData.getId());

                        sendAnalytics(layoutData, false);
                    }
                });

                containerLayout.addView(layout);

            } else if (layoutData.getType().equals("text")) {
                RelativeLayout layout = (RelativeLayout)inflater.inflate(mIsRtl ? R.layout.branches_text_item_rtl : R.layout.branches_text_item_ltr, containerLayout, false);

                ImageView icon = (ImageView)layout.findViewById(R.id.icon);
                ImageLoader.getInstance().loadImage(icon, layoutData.getIcon(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

                final TextView showMore = (TextView)layout.findViewById(R.id.show_more);

                final EllipsizingTextView description = (EllipsizingTextView)layout.findViewById(R.id.description);
                // The raw title is the body text here and is not run through the translation
                // lookup that url rows use.
                description.setText(layoutData.getTitle());

                // The line count is only known once the text has been laid out, so the check waits
                // for a size change with a non-null layout. For example, 8 lines clamp to 5 and
                // show the read-more link; tapping it hides the link and lifts the limit.
                description.setOnSizeChangedListener(new OnSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int w, int h) {
                        if (description.getLayout() != null) {
                            if (description.getLayout().getLineCount() > 5) {
                                description.setMaxLines(5);
                                showMore.setText(Injector.getInstance().inject(ILocalization.class)
                                        .getTranslatedString("{$HtmlTextAboutUsReadMore}", null, null));
                                showMore.setVisibility(View.VISIBLE);

                                showMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showMore.setVisibility(View.GONE);
                                        description.setMaxLines(Integer.MAX_VALUE);
                                    }
                                });
                            }

                            // Cleared only after a check with a real layout, so earlier callbacks
                            // with no layout keep waiting. Clearing it stops a later resize, such
                            // as the one after expanding, from clamping the text again.
                            description.setOnSizeChangedListener(null);
                        }
                    }
                });

                containerLayout.addView(layout);

            } else if (layoutData.getType().equals("hours")) {
                LinearLayout hoursLayout = (LinearLayout)inflater.inflate(mIsRtl ? R.layout.branches_hour_layout_item_rtl : R.layout.branches_hour_layout_item_ltr, containerLayout, false);

                ImageView icon = (ImageView)hoursLayout.findViewById(R.id.icon);
                ImageLoader.getInstance().loadImage(icon, layoutData.getIcon(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

                TextView hoursTitle = (TextView)hoursLayout.findViewById(R.id.hours_title);

                final OpeningTime branchesOpeningTime = branchesFeedItemData.getBranchesOpeningTime();
                // An always-open branch gets only the header text: no arrow, no click toggle and
                // no day rows.
                if (branchesOpeningTime.getAlwaysOpen()) {
                    hoursTitle.setText(Injector.getInstance().inject(ILocalization.class)
                            .getTranslatedString("{$BranchesOpeningHoursAlwaysOpen}", mController.getActiveFeed().getCustomTranslation(), null));

                } else {
                    hoursTitle.setText(Injector.getInstance().inject(ILocalization.class)
                            .getTranslatedString("{$BranchesOpeningHoursDefault}", mController.getActiveFeed().getCustomTranslation(), null));

                    final ImageView downArrow = (ImageView)hoursLayout.findViewById(R.id.arrow);
                    downArrow.setVisibility(View.VISIBLE);

                    final LinearLayout hoursContainer = (LinearLayout)hoursLayout.findViewById(R.id.hours_container);

                    RelativeLayout hoursHeaderLayout = (RelativeLayout)hoursLayout.findViewById(R.id.hours_header_layout);
                    // Flips the hours list between GONE and VISIBLE and keeps the arrow pointing
                    // the matching way; the starting visibility comes from the layout file.
                    hoursHeaderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (hoursContainer.getVisibility() == View.VISIBLE) {
                                hoursContainer.setVisibility(View.GONE);
                                downArrow.setImageResource(R.drawable.arrow_down);
                            } else {
                                hoursContainer.setVisibility(View.VISIBLE);
                                downArrow.setImageResource(R.drawable.arrow_up);
                            }
                        }
                    });

                    // Days are listed starting from the locale's first day of the week, and the
                    // modulo wraps the index. With firstDayOfWeek 1, i runs 0..6 to keys
                    // 1,2,3,4,5,6,0. Keys missing from the map are skipped.
                    int firstDayOfWeek = DateTimeFormatter.getFirstDayOfWeek();
                    HashMap<Integer, OpeningDay> openingDays = branchesOpeningTime.getOpeningDays();
                    if (openingDays != null) {
                        for (int i = 0; i < 7; i++) {
                            int dayIndex = (firstDayOfWeek + i) % 7;
                            OpeningDay openingDay = openingDays.get(dayIndex);
                            if (openingDay != null) {
                                int day = openingDay.getDay();
                                // The shown name comes from the day's own getDay value, not from
                                // the map key, and modulo 7 turns a day value of 7 into name index
                                // 0.
                                int dayNamePosition = day % 7;
                                ArrayList<OpeningHours> dayHoursArray = openingDay.getDayHours();

                                // containerLayout only supplies layout params, since attach is
                                // false; the row is actually added to hoursContainer below.
                                RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(mIsRtl ? R.layout.branches_hour_item_rtl : R.layout.branches_hour_item_ltr, containerLayout, false);
                                TextView daysText = (TextView)itemLayout.findViewById(R.id.days_text);
                                LinearLayout hoursTextContainer = (LinearLayout)itemLayout.findViewById(R.id.hours_text_container);
                                daysText.setText(Utils.DateTime.getDaysNames(mController.getActiveFeed().getCustomTranslation())[dayNamePosition]);
                                Context context = hoursContainer.getContext();
                                // This is a pixel size, so the text size is set with
                                // COMPLEX_UNIT_PX to avoid scaling it for density a second time.
                                float textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_1);

                                // A day whose hours list is null gets no row at all. An empty list
                                // still adds the day name with no times.
                                if (dayHoursArray != null) {
                                    int dayHoursArraySize = dayHoursArray.size();
                                    for (int k = 0; k < dayHoursArraySize; k++) {
                                        OpeningHours openingHours = dayHoursArray.get(k);
                                        int startTime = openingHours.getStartTime();
                                        int endTime = openingHours.getEndTime();
                                        String startTimeString = getStringTime(startTime);
                                        String endTimeString = getStringTime(endTime);
                                        // Times are seconds from midnight; for example 32400 and
                                        // 61200 give "09:00 - 17:00" before formatTimeList adjusts
                                        // each side.
                                        String buffer = startTimeString + " - " + endTimeString;

                                        TextView hourText = new TextView(context);
                                        hourText.setTag("clr_contTypeA_txt");
                                        hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                        hourText.setText(buffer);
                                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Hour text sits on the side opposite the day name: left
                                        // in RTL, right in LTR.
                                        textParams.gravity = mIsRtl ? Gravity.LEFT : Gravity.RIGHT;
                                        hoursTextContainer.addView(hourText, textParams);
                                    }

                                    hoursContainer.addView(itemLayout);
                                }
                            }
                        }
                    }
                }

                containerLayout.addView(hoursLayout);

            } else if (layoutData.getType().equals("map")) {
                final IBranchesFeedItemMapData mapData = branchesFeedItemData.getMap();
                // With no map data on the item, the map row is skipped entirely, and so is its
                // view event.
                if (mapData != null) {
                    sendAnalytics(layoutData, true);

                    LinearLayout mapLayout = (LinearLayout)inflater.inflate(mIsRtl ? R.layout.branches_map_item_rtl : R.layout.branches_map_item_ltr, containerLayout, false);

                    ImageView icon = (ImageView)mapLayout.findViewById(R.id.icon);
                    ImageLoader.getInstance().loadImage(icon, layoutData.getIcon(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);

                    TextView address = (TextView)mapLayout.findViewById(R.id.address_title);
                    address.setText(mapData.getAddress());

                    final WebView mapWebView = (WebView)mapLayout.findViewById(R.id.map_web_view);
                    // The measured size is known by the first pre-draw, so the image size is taken
                    // then and turned from pixels into dp, for example 720px at density 2.0 gives
                    // 360. The listener removes itself so the URL loads once, and returning false
                    // skips that one frame.
                    mapWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                        	DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                        	int webViewHeight = (int) (mapWebView.getMeasuredHeight() / metrics.density);
                        	int webViewWidth = (int) (mapWebView.getMeasuredWidth() / metrics.density);
                            String key = "YOUR_API_KEY";
                            // The address is URI-encoded, and the dp width and height computed
                            // above become the size parameter.
                            String url = "http://maps.google.com/maps/api/staticmap?key=" + key + "&center=" + Uri.encode(mapData.getAddress()) + "&" + mapData.getLat() + "," + mapData.getLong() + "&zoom=13&size=" + webViewWidth + "x" + webViewHeight + "&markers=" + mapData.getLat() + "," + mapData.getLong() + "&scale=2";
                            mapWebView.loadUrl(url);
                            mapWebView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });

                    // Wide viewport together with overview mode scales the loaded page to fit the
                    // WebView's width.
                    WebSettings settings = mapWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    mapWebView.requestFocusFromTouch();

                    // Loading the new URL here and returning true keeps any navigation inside this
                    // WebView instead of handing it to another app.
                    mapWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                            view.loadUrl(urlNewString);
                            return true;
                        }
                    });

                    // Tapping anywhere on the row outside the WebView opens the same map as a tap
                    // on the WebView.
                    mapLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMap(mapData);
                        }
                    });

                    // Open the map on a tap, but not when the touch was a drag
                    mapWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Always returns false, so the WebView still receives every event for
                            // its own scrolling. With a 40px threshold, a down at (100,100) and a
                            // move to (130,145) differs by 45 on Y, which marks a drag, so the up
                            // does not open the map.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    if (Math.abs(event.getX() - mDownPosX) > mMoveThresholdPx || Math.abs(event.getY() - mDownPosY) > mMoveThresholdPx) {
                                        mMoveOccured = true;
                                    }
                                    break;
                                // Each new gesture starts clean, so a drag from an earlier touch
                                // cannot block this tap.
                                case MotionEvent.ACTION_DOWN:
                                    mMoveOccured = false;
                                    mDownPosX = event.getX();
                                    mDownPosY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Only a gesture that never moved past the threshold on either
                                    // axis opens the map.
                                    if (!mMoveOccured) {
                                        openMap(mapData);
                                    }
                                    break;
                            }
                            return false;
                        }
                    });

                    containerLayout.addView(mapLayout);
                }
            }
        }

        // Runs once, after every row has been added, so all the views built in code above get
        // colors as well.
        LayoutApplier.getInstance().applyColors(view);
        return view;
	}

    /**
     * Turns the row's CP type into a view or click event name. A type with no matching case leaves
     * the name empty, and that empty name is still sent. A null CP type makes the string switch
     * throw NullPointerException.
     */
    private void sendAnalytics(IBranchesFeedLayoutItemData layoutData, boolean isViewEvent) {
        String eventCP = "";
        switch (layoutData.getCPType()) {
            case "phone":
                eventCP = (isViewEvent) ? "branches.branch.clicktocall_view" : "branches.branch.clicktocall_click";
                break;
            case "email":
                eventCP = (isViewEvent) ? "branches.branch.email_view" : "branches.branch.email_click";
                break;
            case "fb":
                eventCP = (isViewEvent) ? "branches.branch.facebook_view" : "branches.branch.facebook_click";
                break;
            case "twitter":
                eventCP = (isViewEvent) ? "branches.branch.twitter_view" : "branches.branch.twitter_click";
                break;
            case "website":
                eventCP = (isViewEvent) ? "branches.branch.website_view" : "branches.branch.website_click";
                break;
            case "sceduling":
                eventCP = (isViewEvent) ? "branches.branch.scheduling_view" : "branches.branch.scheduling_click";
                break;
            case "reviews":
                eventCP = (isViewEvent) ? "branches.branch.reviews_view" : "branches.branch.reviews_click";
                break;
            case "menu":
                eventCP = (isViewEvent) ? "branches.branch.menu_view" : "branches.branch.menu_click";
                break;
            case "book_table":
                eventCP = (isViewEvent) ? "branches.branch.bookatable_view" : "branches.branch.bookatable_click";
                break;
            case "order_food":
                eventCP = (isViewEvent) ? "branches.branch.orderfood_view" : "branches.branch.orderfood_click";
                break;
            case "map":
                eventCP = (isViewEvent) ? "branches.branch.navigate_view" : "branches.branch.navigate_click";
                break;
        }

        // Every event here is sent under the same "branches.branch" category.
        Utils.Usages.sendAnalytics(eventCP, "branches.branch", null, false);
    }

    /**
     * Starts a view intent for the map from the coordinates alone, for example lat 40.5 and long
     * -3.2 give "q=40.5,-3.2", then reports the direction usage and the navigate click. The report
     * runs on every call, whether it comes from a row tap or a WebView tap.
     */
    private void openMap(IBranchesFeedItemMapData mapData) {
        String address = mapData.getAddress();
        Double lat = mapData.getLat();
        Double lng = mapData.getLong();

        String uri;
        if (address == null || address.isEmpty()) {
            uri = "http://maps.google.com/maps?f=d&daddr=" + lat + "," + lng;
        }

        // The Double values are joined in by string concatenation, so a null coordinate would
        // appear as "null" in the query.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + mapData.getLat() + "," + mapData.getLong())));

        Utils.Usages.sendGetDirectionUsage();

        Utils.Usages.sendAnalytics("branches.branch.navigate_click", "branches.branch", null, false);
    }

    /**
     * Turns seconds since midnight into zero-padded HH:MM and drops any leftover seconds: 34260 is
     * 9 hours with 1560 left, which is 26 minutes, so "09:26". Values of 86400 or more give hours
     * past 23, so 86400 becomes "24:00".
     */
    private String getStringTime(int seconds) {
        int time = seconds;

        int hour = time / 3600;
        time = time % 3600;
        int minute = time / 60;

        String hoursTwo, minutesTwo, hours = String.valueOf(hour), minutes = String.valueOf(minute);

        // Dividing by 10 and getting zero means a single digit, which gets a leading "0"; the zero
        // case gives the same "00" result.
        if (hour == 0) hoursTwo = "00";
        else if (hour / 10 == 0) hoursTwo = "0" + hours;
        else hoursTwo = hours;

        if (minute == 0) minutesTwo = "00";
        else if (minute / 10 == 0) minutesTwo = "0" + minutes;
        else minutesTwo = minutes;

        String buffer = hoursTwo + ":" + minutesTwo;

        // The padded 24-hour string goes through DateTimeFormatter.formatTimeList for the final
        // display form.
        buffer = DateTimeFormatter.formatTimeList(buffer);

        return buffer;
    }

    /**
     * Called by the multi-pane host; the value is only stored.
     */
    @Override
    public void setMultiPaneDisplay(boolean isMultiPane) {
        mIsLargeScreen = isMultiPane;
    }

    @Override
    public boolean isMultiPaneDisplay() {
        return mIsLargeScreen;
    }

    /**
     * Both events are sent on every resume, so coming back to this screen is counted again, not
     * just the first time it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        Utils.Usages.sendScreenAnalytics("branches.branch_screen");
        Utils.Usages.sendAnalytics("branches.branch.view", "branches.branch", null, false);
    }

}
