/*
 * Static helpers grouped by concern: logging wrappers, blank-string checks, icon URLs, bitmap
 * scaling with a play mark, sharing, relative times, usage analytics, and starting the gallery and
 * browser activities. Several of them look up IAppData, ILocalization or IAnalytics through
 * Injector at call time, so they work only after ConduitApp has registered those. None of these
 * helpers keeps state between calls.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.pages.gallery.GalleryActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /**
     * Placement codes passed to getIconUrl: TAB_PLACEMENT selects the tab icon folder, and any
     * other value selects the list folder.
     */
    public static final int LIST_PLACEMENT = 0;
    public static final int TAB_PLACEMENT = 1;

    /**
     * Thin pass-throughs to android.util.Log with the same tags and levels.
     */
    public static class Log {
        public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }
        public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
        public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }
        public static void w(String tag, String msg, Throwable t) { android.util.Log.w(tag, msg, t); }
        public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
        public static void e(String tag, String msg, Throwable t) { android.util.Log.e(tag, msg, t); }
    }

    public static class Strings {
        public static boolean isBlankString(String value) {
            // Whitespace-only counts as blank: "  " is blank, " a" is not.
            return value == null || value.trim().length() == 0;
        }

        /** Sets the text, and hides the view when there is none. */
        public static void setTextToTextView(String text, TextView textView) {
            textView.setText(text);
            textView.setVisibility(isBlankString(text) ? View.GONE : View.VISIBLE);
        }
    }

    public static class UI {
        public static final int PHOTO_PLACEHOLDER_ICON_ID = R.drawable.photo_placeholder;

        /** The icon's URL on the content server, in the folder of its placement. */
        public static String getIconUrl(int placement, String icon) {
            // Null, empty or whitespace-only icons, and those already starting with "http" (which
            // covers https), come back unchanged; icon "a.png" with TAB_PLACEMENT becomes the
            // server URL + "/icons/tab/a.png".
            if (Strings.isBlankString(icon) || icon.startsWith("http")) {
                return icon;
            }
            String folder = placement == TAB_PLACEMENT ? "tab" : "list";
            return Injector.getInstance().inject(IAppData.class).getServerUrl() + "/icons/" + folder + "/" + icon;
        }

        public static int convertDpToPx(int dp) {
            // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5. It uses
            // the system display metrics, not those of a particular context.
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        }

        /** Replaces the placeholder in the String tags of the views in the tree. */
        public static void changeContType(ViewGroup group, String placeholder, String value) {
            replaceInTags(group, placeholder, value);
        }

        /**
         * Walks the whole tree depth-first, replacing every occurrence of placeholder in each
         * view's own String tag; non-String tags are left as they are.
         */
        private static void replaceInTags(View view, String placeholder, String value) {
            if (view.getTag() instanceof String) {
                view.setTag(((String) view.getTag()).replace(placeholder, value));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                replaceInTags(((ViewGroup) view).getChildAt(i), placeholder, value);
            }
        }

        /**
         * The bitmap scaled to the width (its own when the width is not known yet), its height cut
         * to maxHeight, with a play mark in its middle for a video.
         */
        public static Bitmap getBitmap(Bitmap bitmap, int width, int maxHeight, boolean video) {
            width = width > 0 ? width : bitmap.getWidth();
            // Keeps the aspect ratio using integer maths and is at least 1 px high: a 400×300
            // bitmap at width 200 gives 300*200/400 = 150.
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // A result that is too tall is cropped to its vertical middle: height 150 with
            // maxHeight 100 keeps rows 25 to 124.
            if (height > maxHeight) {
                result = Bitmap.createBitmap(result, 0, (height - maxHeight) / 2, width, maxHeight);
            }
            if (video) {
                // Canvas needs a mutable bitmap, so the mark is drawn on a mutable ARGB_8888 copy.
                result = result.copy(Bitmap.Config.ARGB_8888, true);
                // The mark is a white, right-pointing triangle a quarter of the shorter side in
                // size, centred: on a 200×100 result, size is 25 and it spans 87.5 to 112.5 across
                // and 37.5 to 62.5 down.
                int size = Math.min(result.getWidth(), result.getHeight()) / 4;
                float x = result.getWidth() / 2f;
                float y = result.getHeight() / 2f;
                Path play = new Path();
                play.moveTo(x - size / 2f, y - size / 2f);
                play.lineTo(x + size / 2f, y);
                play.lineTo(x - size / 2f, y + size / 2f);
                play.close();
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                new Canvas(result).drawPath(play, paint);
            }
            return result;
        }

        /** Opens the share sheet for the item's share texts. */
        public static void openShareIntent(SocialInfo info, String title, Activity activity, JSONObject translation, String itemId) {
            // The text is the short description, or the title when that is blank; the subject is
            // the e-mail subject. Only apps that accept text/plain are offered in the chooser.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, info.getEmailSubject())
                    .putExtra(Intent.EXTRA_TEXT, Strings.isBlankString(info.getShortDesc()) ? info.getTitle() : info.getShortDesc());
            activity.startActivity(Intent.createChooser(send, title));
        }

        /** Shows the share view (R.id.share_button) under the query's root for an item with share texts. */
        public static void addShareButton(final SocialInfo info, AQuery query, final Activity activity, final JSONObject translation, final String itemId) {
            // With no share info the button is hidden.
            if (info == null) {
                query.id(R.id.share_button).gone();
                return;
            }
            // The button text is the translated HtmlTextShareButtonText, and the same text titles
            // the chooser.
            final String title = Injector.getInstance().inject(ILocalization.class).getTranslatedString("HtmlTextShareButtonText", translation, null);
            query.id(R.id.share_button).visible().text(title).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShareIntent(info, title, activity, translation, itemId);
                }
            });
        }
    }

    public static class DateTime {
        /**
         * The English day names double as the translation keys.
         */
        private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

        /** How long ago the time (in seconds) was, in the app's words; older than 30 days, its date. */
        public static String toTimeAgo(long seconds, JSONObject translation) {
            // Times in the future count as zero seconds ago and so read as just now.
            long ago = Math.max(0, System.currentTimeMillis() / 1000 - seconds);
            String key;
            long number;
            // Boundaries by example: 59 s is just now, 60 s is 1 minute, 3599 s is 59 minutes,
            // 86400 s is 1 day, and 30 days or more falls back to a date.
            if (ago < 60) {
                key = "TimeAgoJustNow";
                number = 0;
            } else if (ago < 3600) {
                key = "TimeAgoMinutes";
                number = ago / 60;
            } else if (ago < 86400) {
                key = "TimeAgoHours";
                number = ago / 3600;
            } else if (ago < 30 * 86400L) {
                key = "TimeAgoDays";
                number = ago / 86400;
            } else {
                // Past 30 days the result is the date alone, as dd/MM/yyyy in the device's time
                // zone and locale.
                return dateStringFromUNIXWithFormat("dd/MM/yyyy", seconds);
            }
            // The count fills the {$number} parameter; just now passes 0.
            return Injector.getInstance().inject(ILocalization.class).getTranslatedString(key, translation,
                    Collections.singletonMap("number", String.valueOf(number)));
        }

        /** The translated names of the week's days, index 0 being Sunday. */
        public static String[] getDaysNames(JSONObject translation) {
            String[] names = new String[DAYS.length];
            for (int i = 0; i < DAYS.length; i++) {
                names[i] = Injector.getInstance().inject(ILocalization.class).getTranslatedString(DAYS[i], translation, null);
            }
            return names;
        }

        public static String dateStringFromUNIXWithFormat(String format, long seconds) {
            // seconds is a UNIX time in seconds, multiplied into milliseconds for Date; the
            // default time zone and locale apply.
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(seconds * 1000));
        }
    }

    /**
     * Usage records go to IAnalytics as category 2, with the event as schemeType, the screen as
     * pageType and the params' "itemId" as itemId. The action is the event's type: 3 a screen,
     * else by the event name's end: "view" 1 (a view), "click" 2 (a click), "directions" 4 (a
     * directions request), anything else 0.
     */
    public static class Usages {
        public static void sendAnalytics(String event, String screen, Map<String, String> params, boolean isScreen) {
            // For example, "item_click" gives 2, "get_directions" gives 4 and "photo_view" gives
            // 1; with isScreen the event name is not looked at.
            int action = isScreen ? 3 : event.endsWith("view") ? 1 : event.endsWith("click") ? 2 : event.endsWith("directions") ? 4 : 0;
            AnalyticsBuilderObject.Builder record = new AnalyticsBuilderObject.Builder().category(2).action(action)
                    .schemeType(event).pageType(screen);
            // Without params the record has no itemId field at all; with params that lack "itemId"
            // it has one set to null.
            if (params != null) {
                record.itemId(params.get("itemId"));
            }
            // Needs an IAnalytics to be registered, which ConduitApp does at start.
            Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(record.build());
        }

        public static void sendGetDirectionUsage() {
            // Logged with action 4, since the event name ends in "directions".
            sendAnalytics("get_directions", "map", null, false);
        }

        public static void sendScreenAnalytics(String screen) {
            // The screen name serves as both the event and the page type; isScreen makes the
            // action 3.
            sendAnalytics(screen, screen, null, true);
        }
    }

    public static class Navigation {
        /** Opens the gallery at start, with each image's large and small URL, texts and share texts. */
        public static void showGallery(Activity activity, int start, String[] large, String[] small, String[] titles,
                String[] subjects, String[] shareSubjects, String[] emailSubjects, String[] emailTexts, String itemId) {
            activity.startActivity(new Intent(activity, GalleryActivity.class)
                    .putExtra(GalleryActivity.EXTRA_START, start)
                    .putExtra(GalleryActivity.EXTRA_LARGE, large)
                    .putExtra(GalleryActivity.EXTRA_SMALL, small)
                    .putExtra(GalleryActivity.EXTRA_TITLES, titles)
                    .putExtra(GalleryActivity.EXTRA_SUBJECTS, subjects)
                    .putExtra(GalleryActivity.EXTRA_SHARE_SUBJECTS, shareSubjects)
                    .putExtra(GalleryActivity.EXTRA_EMAIL_SUBJECTS, emailSubjects)
                    .putExtra(GalleryActivity.EXTRA_EMAIL_TEXTS, emailTexts));
        }

        /** Opens the URL in the app's browser; with sendUsage, logs the usage event (if any) for the item. */
        public static void openInternalBrowser(Activity activity, String url, boolean sendUsage, String usageEvent, String itemId) {
            // The URL travels as the intent data, which BrowserActivity loads and also shows as
            // its title.
            activity.startActivity(new Intent(activity, BrowserActivity.class).setData(Uri.parse(url)));
            // The usage is logged as soon as the browser is asked to start, with screen "browser";
            // a null usageEvent logs nothing even when sendUsage is true.
            if (sendUsage && usageEvent != null) {
                Usages.sendAnalytics(usageEvent, "browser", Collections.singletonMap("itemId", itemId), false);
            }
        }
    }
}
