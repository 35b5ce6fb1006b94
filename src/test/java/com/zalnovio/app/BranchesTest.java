/*
 * Robolectric tests of the branch pages and of the usage records sent to analytics. They run on a
 * tall screen with native graphics, so the whole branch layout is measured and visible. Page 2 of
 * the shipped settings is a full branch and page 4 an always-open one; the tests check the texts
 * on screen, view states, the intents started and the logged records. One test serves its own
 * branch feed from a temporary folder on a free port, so it can supply hours that the shared data
 * lacks.
 */
package com.zalnovio.app;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.utils.DateTime.DateTimeFormatter;
import com.zalnovio.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A tall phone screen, so the whole branch is in view.
@Config(qualifiers = "w320dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BranchesTest extends AppTestBase {
    /**
     * A fresh folder for each test, deleted afterwards; it holds the branch JSON for the local
     * server.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void loadGraphics() {
        // Runs before every test, so image loads started by the page find the graphics classes
        // already loaded.
        loadNativeGraphics();
    }

    private static String usage(int action, String event, String screen) {
        // The text of a category-2 usage record with no extra fields. For example, usage(1,
        // "a.b_view", "s") gives {category=2, action=1, schemeType=a.b_view, pageType=s}; records
        // with an itemId are written out in full.
        return "{category=2, action=" + action + ", schemeType=" + event + ", pageType=" + screen + "}";
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, y is fixed at 10 and there is no meta state; only
        // x varies, which is all the map's tap-or-drag check needs.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void branchShowsHeaderButtonsRowsHoursAndMap() throws Exception {
        // Cleared so the records start with the opening of this page.
        ShadowLog.clear();
        ConduitFragAct activity = open(settings(), 2);
        View content = activity.findViewById(R.id.app_content);
        List<String> texts = texts(content);
        // The description is checked only by its start and removed by index, which shifts the
        // later texts into place for the full comparison.
        assertTrue(texts.remove(2).startsWith("Our central branch sits"));
        assertEquals(Arrays.asList("Zalnovio Central", "Our website", "Read more", "Opening hours",
                "1 Market Square, Lindham", "Menu", "Book a table"), texts);
        assertEquals(Arrays.asList(usage(3, "branches.branch_screen", "branches.branch_screen"),
                usage(1, "branches.branch.view", "branches.branch"), usage(1, "branches.branch.website_view", "branches.branch"),
                usage(1, "branches.branch.navigate_view", "branches.branch")), records());

        TextView description = content.findViewById(R.id.description);
        // The description is capped at 5 lines until show_more is tapped; then it is unbounded and
        // the button is gone.
        assertEquals(5, description.getMaxLines());
        content.findViewById(R.id.show_more).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals(View.GONE, content.findViewById(R.id.show_more).getVisibility());

        View week = content.findViewById(R.id.hours_container);
        ImageView arrow = content.findViewById(R.id.arrow);
        // The header toggles the week; settle lets the change run on the looper before the rows
        // are read.
        content.findViewById(R.id.hours_header_layout).performClick();
        settle();
        // Sunday shows only its day name, and Saturday's two ranges follow it as two separate
        // texts.
        assertEquals(Arrays.asList("Sunday", "Monday", "9:00 AM - 6:00 PM", "Tuesday", "9:00 AM - 6:00 PM",
                "Wednesday", "9:00 AM - 6:00 PM", "Thursday", "9:00 AM - 6:00 PM", "Friday", "9:00 AM - 9:00 PM",
                "Saturday", "10:00 AM - 2:00 PM", "4:00 PM - 10:00 PM"), texts(week));
        assertEquals(R.drawable.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        content.findViewById(R.id.hours_header_layout).performClick();
        settle();
        assertEquals(View.GONE, week.getVisibility());
        assertEquals(R.drawable.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        WebView map = content.findViewById(R.id.map_web_view);
        assertTrue(shadowOf(map).getLastLoadedUrl().startsWith("http://maps.google.com/maps/api/staticmap?key="));
        ShadowLog.clear();
        // A move of 190 along x (10 to 200) is a drag and starts nothing. A move of 2 (10 to 12)
        // counts as a tap and opens the branch's coordinates.
        touch(map, MotionEvent.ACTION_DOWN, 10);
        touch(map, MotionEvent.ACTION_MOVE, 200);
        touch(map, MotionEvent.ACTION_UP, 200);
        // getNextStartedActivity removes the intent it returns, so null means the drag started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        touch(map, MotionEvent.ACTION_DOWN, 10);
        touch(map, MotionEvent.ACTION_UP, 12);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maps.google.com/maps?q=51.5072,-0.1276", intent.getDataString());
        // One tap logs both the directions record (action 4, page type map) and the branch's
        // navigate click.
        assertEquals(Arrays.asList(usage(4, "get_directions", "map"), usage(2, "branches.branch.navigate_click", "branches.branch")), records());

        ShadowLog.clear();
        ((View) content.findViewById(R.id.content).getParent()).performClick();
        // Tapping the parent of the content view opens the branch website in an outside view.
        assertEquals("http://127.0.0.1:8765/branches/site.html", shadowOf(activity).getNextStartedActivity().getDataString());
        ((View) content.findViewById(R.id.buttons_layout)).findViewWithTag("clr_contTypeA_vrtBrdrRight clr_images_catImage_txt").performClick();
        // The menu button is found by its tag string and opens in BrowserActivity; its click
        // record has page type browser and the branch's itemId.
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/branches/menu.html", intent.getDataString());
        assertEquals(Arrays.asList(usage(2, "branches.branch.website_click", "branches.branch"),
                "{category=2, action=2, schemeType=branches.branch.menu_click, pageType=browser, itemId=central}"), records());
    }

    @Test
    public void alwaysOpenBranchShowsOnlyTheTitle() throws Exception {
        ConduitFragAct activity = open(settings(), 4);
        View content = activity.findViewById(R.id.app_content);
        // Only the first two texts are compared: the title and the always-open label.
        assertEquals(Arrays.asList("Zalnovio Outlet", "Always open"), texts(content).subList(0, 2));
        assertEquals(View.GONE, content.findViewById(R.id.arrow).getVisibility());
        // With no week to show, the arrow is hidden, tapping the header leaves the hours hidden,
        // and the buttons are gone.
        content.findViewById(R.id.hours_header_layout).performClick();
        settle();
        assertEquals(View.GONE, content.findViewById(R.id.hours_container).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.buttons_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void weekStartsAtLocaleFirstDaySkipsMissingDaysAndPadsTimes() throws Exception {
        // Missing: Monday, Wednesday, Saturday; Thursday has no hours list, Sunday (7) an empty one.
        String days = "[{'day': 7, 'hours': []}, {'day': 2, 'hours': [{'start': 3660, 'end': 34200}]}, {'day': 4},"
                + " {'day': 5, 'hours': [{'start': 0, 'end': 90000}]}]";
        // Single quotes keep the inline JSON readable and are turned into double quotes before
        // writing. The only layout entry is hours, so only that section is built.
        Files.write(new File(mFolder.getRoot(), "branch.json").toPath(), ("{'items': [{'name': 'B', 'layout': [{'type': 'hours'}],"
                + " 'hours': {'days': " + days + "}}]}").replace('\'', '"').getBytes("UTF-8"));
        int port;
        // Port 0 asks for any free port; the socket closes at once so the server can take that
        // number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ContentServer server = new ContentServer(port, mFolder.getRoot()).start();
        try {
            JSONObject settings = settings();
            // Points page 2's first feed at the local server; settings() returns a fresh copy, so
            // other tests keep the shipped URL.
            settings.getJSONArray("pages").getJSONObject(2).getJSONArray("feeds").getJSONObject(0)
                    .put("url", "http://127.0.0.1:" + port + "/branch");
            View content = open(settings, 2).findViewById(R.id.app_content);
            content.findViewById(R.id.hours_header_layout).performClick();
            settle();
            // Under de-DE the week starts on Monday (1). Monday is missing, so Tuesday (2) comes
            // first and Sunday (7) comes last.
            assertEquals(1, DateTimeFormatter.getFirstDayOfWeek());
            // 3660 s is 01:01 and 34200 s is 09:30. 90000 s shows as 25:00, not wrapped. Thursday,
            // with no hours list, is left out entirely, while Sunday's empty list still shows the
            // day with no times.
            assertEquals(Arrays.asList("Tuesday", "01:01 - 09:30", "Friday", "00:00 - 25:00", "Sunday"),
                    texts(content.findViewById(R.id.hours_container)));
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop();
        }
    }

    @Test
    public void sendAnalyticsMapsEventNameEndsToActions() {
        ShadowLog.clear();
        // The action comes from the event name: a _view ending gives 1, _click gives 2 and
        // get_directions gives 4, anything else 0. Map entries are appended after pageType. The
        // last argument true gives 3 whatever the name, and sendScreenAnalytics uses its name as
        // both scheme and page type.
        Utils.Usages.sendAnalytics("a.b_view", "s", null, false);
        Utils.Usages.sendAnalytics("a.b_click", "s", Collections.singletonMap("itemId", "7"), false);
        Utils.Usages.sendAnalytics("a.get_directions", "s", null, false);
        Utils.Usages.sendAnalytics("", "s", null, false);
        Utils.Usages.sendAnalytics("a.b_click", "s", null, true);
        Utils.Usages.sendScreenAnalytics("a_screen");
        assertEquals(Arrays.asList(usage(1, "a.b_view", "s"), "{category=2, action=2, schemeType=a.b_click, pageType=s, itemId=7}",
                usage(4, "a.get_directions", "s"), usage(0, "", "s"), usage(3, "a.b_click", "s"),
                usage(3, "a_screen", "a_screen")), records());
    }
}
