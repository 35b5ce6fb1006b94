package com.zalnovio.app;

import android.content.res.Resources;
import android.widget.TextView;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

public class Utils {
    public static final int LIST_PLACEMENT = 0;
    public static final int TAB_PLACEMENT = 1;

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
            return value == null || value.trim().length() == 0;
        }

        /** Sets the text, and hides the view when there is none. */
        public static void setTextToTextView(String text, TextView textView) {
            textView.setText(text);
            textView.setVisibility(isBlankString(text) ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public static class UI {
        /** The icon's URL on the content server, in the folder of its placement. */
        public static String getIconUrl(int placement, String icon) {
            if (Strings.isBlankString(icon) || icon.startsWith("http")) {
                return icon;
            }
            String folder = placement == TAB_PLACEMENT ? "tab" : "list";
            return Injector.getInstance().inject(IAppData.class).getServerUrl() + "/icons/" + folder + "/" + icon;
        }

        public static int convertDpToPx(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        }
    }
}
