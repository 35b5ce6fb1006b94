/*
 * Shared setup for the Robolectric tests: a content server is started once per test class on the
 * port named in the shipped settings, and it answers from the files under stubs/data. The helpers
 * start the launcher activity with given settings, run the main looper until background JSON and
 * image loads finish, and read back what the screen, the options menu and the analytics log show.
 * Settings must be registered through AppData before the activity is built. Each interaction is
 * followed by settle, because loads run on other threads and their results arrive on the main
 * looper.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.Analytics.LoggingAnalytics;
import com.zalnovio.app.data.AppData;
import com.zalnovio.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in content server on the settings' address, and the app as it starts itself.
 */
public abstract class AppTestBase {
    /**
     * One server for every test in the class, made in startServer and stopped in stopServer; a
     * test that stops it must start it again itself.
     */
    private static ContentServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the port of the settings' server URL is used, so the shipped settings reach this
        // server unchanged; a URL without an explicit port gives -1 here.
        int port = new java.net.URL(settings().getString("server")).getPort();
        sServer = new ContentServer(port, new File("stubs/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** The shipped settings. */
    public static JSONObject settings() throws Exception {
        // Parsed from the assets file on every call, so each caller gets its own object and may
        // put into it without touching other tests; the path is relative to the module directory.
        return new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/" + ConduitApp.SETTINGS_FILE).toPath()), "UTF-8"));
    }

    /** Loads the native graphics and their buffer classes on this thread, before image loads on other threads need them. */
    public static void loadNativeGraphics() {
        // A 1x1 ARGB_8888 bitmap holds 4 bytes, so the 4-byte buffer is just large enough for the
        // copy.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** Starts the launcher activity with these settings in place of the shipped ones. */
    public static ConduitFragAct launch(JSONObject settings) {
        // Registered first so the settings are in place when setup() runs the activity's create,
        // start and resume.
        new AppData(settings).register();
        ActivityController<ConduitFragAct> controller = Robolectric.buildActivity(ConduitFragAct.class).setup();
        // setup() only drains the main looper, while feeds load on other threads; settle waits for
        // them.
        settle();
        // past the navigation's opening animation
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return controller.get();
    }

    /** Starts the app with these settings and opens the page at the index, as a tap on it does. */
    public static ConduitFragAct open(JSONObject settings, int page) {
        ConduitFragAct activity = launch(settings);
        // Goes through the same entry point as a navigation tap instead of creating the page's
        // fragment directly.
        activity.onPageClicked(page);
        settle();
        return activity;
    }

    public static Fragment content(ConduitFragAct activity) {
        // The fragment now in the app_content container, or null when none is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.app_content);
    }

    /** The analytics records logged so far, as the stand-in logs them. */
    public static List<String> records() {
        List<String> records = new ArrayList<String>();
        // Only log calls under the analytics logger's tag count, and each record is the message
        // text; tests that compare the whole list call ShadowLog.clear() first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggingAnalytics.TAG)) {
            records.add(item.msg);
        }
        return records;
    }

    public static String lastRecord() {
        List<String> records = records();
        // Throws IndexOutOfBoundsException when nothing has been logged (index -1).
        return records.get(records.size() - 1);
    }

    /** Whether a thread is loading JSON or an image for the app. */
    private static boolean loading() {
        // A loader counts as busy only while one of its frames is on some live thread's stack.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Prefix matching also covers the nested classes of JsonRequest and the whole
                // com.androidquery package.
                if (frame.getClassName().startsWith("com.zalnovio.app.utils.JsonRequest") || frame.getClassName().startsWith("com.androidquery")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock and animations on, until no load has been under way for a
     * few turns (or 30 seconds have passed).
     */
    public static void settle() {
        // Each turn moves the looper clock on 50 ms. The loop stops after 5 turns in a row with no
        // loader running, or after 600 turns; 600 x 50 ms gives the 30 seconds of looper time.
        for (int i = 0, quiet = 0; i < 600 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // A busy turn resets the count to 0, so a load that starts after some quiet turns is
            // still waited for.
            quiet = loading() ? 0 : quiet + 1;
            try {
                // The real sleep gives loader threads time to run: 50 ms while they are busy, 10
                // ms otherwise.
                Thread.sleep(quiet == 0 ? 50 : 10);
            } catch (InterruptedException e) {
                // An interrupt ends settling at once and skips the final idle.
                return;
            }
        }
        // Runs whatever is already due without moving the clock, such as callbacks posted after
        // the last turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options menu as the activity builds it now. */
    public static Menu menu(Activity activity) {
        // A new RoboMenu on each call, so the items reflect the activity's current state.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The titles of the options menu's items. */
    public static List<String> actions(Activity activity) {
        Menu menu = menu(activity);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            // An item without a title throws here, because getTitle() gives null.
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** The texts of the text views under the view that show on the screen, in tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not shown, or lies wholly off the visible screen, adds nothing and
        // neither do its children; this is why the tests use tall screen qualifiers.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return texts;
        }
        // Empty texts are skipped, so blank labels do not appear as entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first: a parent's own text comes before its children's texts.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
