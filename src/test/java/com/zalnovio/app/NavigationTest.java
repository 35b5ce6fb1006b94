/*
 * Robolectric tests of moving between pages under the list, tabs and sliding navigation,
 * left-to-right and right-to-left, and of the info screen, translations, tag-based colours and the
 * injector. settingsWith takes the shipped settings and overrides the navigation style and rtl.
 * Tests register the settings through launch, then read the lists, the tab strip and the content
 * container's fragment. recreateOn repeats the start-up by hand so it keeps the ActivityController
 * and can recreate the activity.
 */
package com.zalnovio.app;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.fragments.nav.ListNavigationFragment;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.aboutus.AboutUsInfoFragment;
import com.zalnovio.app.pages.photos.PhotosDetailsFragment;
import com.zalnovio.app.pages.photos.PhotosGridFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    private static JSONObject settingsWith(String navigation, boolean rtl) throws Exception {
        // put returns the same object, so both keys land on one fresh copy.
        return settings().put("navigation", navigation).put("rtl", rtl);
    }

    @Test
    public void startShowsListNavigationWithInfoAction() throws Exception {
        ConduitFragAct activity = launch(settings());
        assertTrue(content(activity) instanceof ListNavigationFragment);
        assertEquals(Arrays.asList("Info"), actions(activity));
        // The five page labels, in the order of the settings' pages.
        assertEquals(Arrays.asList("Albums", "News", "Branches", "Gallery", "Outlet"), texts(activity.findViewById(android.R.id.list)));
    }

    @Test
    public void listKeepsPageOrderInRtlAndOpensTappedPage() throws Exception {
        ConduitFragAct activity = launch(settingsWith("list", true));
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Albums", "News", "Branches", "Gallery", "Outlet"), texts(list));
        // In RTL each list row still starts with its TextView, so the order is not mirrored.
        assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof TextView);
        // Position 3 is the fourth page, which opens photo details and sets the title to its
        // label.
        list.performItemClick(list.getChildAt(3), 3, 3);
        settle();
        assertTrue(content(activity) instanceof PhotosDetailsFragment);
        assertEquals("Gallery", activity.getTitle());
        activity.onBackPressed();
        settle();
        assertTrue(content(activity) instanceof ListNavigationFragment);
    }

    @Test
    public void tabsAreReversedInRtlAndTapsMirroredBack() throws Exception {
        JSONObject settings = settingsWith("tabs", true);
        // Blanks page 1's label and adds a sixth page of type video.
        settings.getJSONArray("pages").getJSONObject(1).put("label", "");
        settings.getJSONArray("pages").put(new JSONObject().put("id", "p9").put("label", "Soon").put("type", "video"));
        ConduitFragAct activity = launch(settings);
        LinearLayout strip = activity.findViewById(R.id.app_tabs).findViewById(R.id.tabs_container);
        // in RTL the strip starts scrolled to its right end, so the last page's tab is out of view
        assertEquals(6, strip.getChildCount());
        assertEquals(Arrays.asList("Gallery", "Branches", "Albums"), texts(strip));
        assertEquals(View.GONE, strip.getChildAt(4).findViewById(R.id.tabsText).getVisibility());
        // page 0 is reported on creation: its tab, at the right end, is selected and the page shown
        assertTrue(strip.getChildAt(5).isSelected());
        assertTrue(content(activity) instanceof PhotosGridFragment);
        // Child 2 mirrors back to page 3, which opens photo details.
        strip.getChildAt(2).performClick();
        settle();
        assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(5).isSelected());
        assertTrue(content(activity) instanceof PhotosDetailsFragment);
        // a page whose type has no controller is not selectable
        strip.getChildAt(0).performClick();
        settle();
        assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(0).isSelected());
        assertTrue(content(activity) instanceof PhotosDetailsFragment);
    }

    /** Starts the app with these settings, opens the page and recreates the activity, as a rotation does. */
    private static ConduitFragAct recreateOn(JSONObject settings, int page) {
        // The same start-up as launch, but the controller is kept for recreate().
        new AppData(settings).register();
        ActivityController<ConduitFragAct> controller = Robolectric.buildActivity(ConduitFragAct.class).setup();
        settle();
        controller.get().onPageClicked(page);
        settle();
        // recreate() tears down and rebuilds the activity as a configuration change does;
        // controller.get() then returns the new instance.
        controller.recreate();
        settle();
        return controller.get();
    }

    @Test
    public void recreatedActivityStartsAgainFromItsNavigation() throws Exception {
        ConduitFragAct activity = recreateOn(settingsWith("tabs", false), 2);
        // After recreation the app starts from its navigation again: with tabs, page 0's grid
        // shows instead of page 2, and with list navigation the list comes back.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.app_tabs)).getChildCount());
        assertTrue(content(activity) instanceof PhotosGridFragment);
        activity = recreateOn(settings(), 0);
        assertTrue(content(activity) instanceof ListNavigationFragment);
    }

    @Test
    public void slidingMenuHidesBlankLabelsAndOpensPages() throws Exception {
        JSONObject settings = settingsWith("sliding", false);
        // A label of a single space counts as blank: the menu keeps five rows, but texts finds
        // only four labels.
        settings.getJSONArray("pages").getJSONObject(1).put("label", " ");
        ConduitFragAct activity = launch(settings);
        ListView menu = activity.findViewById(R.id.sliding_menu);
        assertEquals(5, menu.getChildCount());
        assertEquals(Arrays.asList("Albums", "Branches", "Gallery", "Outlet"), texts(menu));
        // Position 0 is page 0, which opens the photo grid.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        settle();
        assertTrue(content(activity) instanceof PhotosGridFragment);
    }

    @Test
    public void infoReplacesContentOnPhoneAndBackRebuildsActions() throws Exception {
        ShadowLog.clear();
        ConduitFragAct activity = launch(settings());
        // Item 0 is the Info action. On a phone it replaces the content, leaves no options and
        // logs one record.
        activity.onOptionsItemSelected(menu(activity).getItem(0));
        settle();
        assertTrue(content(activity) instanceof AboutUsInfoFragment);
        assertEquals(Collections.emptyList(), actions(activity));
        assertEquals(Arrays.asList("{category=0, action=21, schemeType=6}"), records());
        // Back brings the list back and rebuilds the Info action.
        activity.onBackPressed();
        settle();
        assertTrue(content(activity) instanceof ListNavigationFragment);
        assertEquals(Arrays.asList("Info"), actions(activity));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void infoOpensAsDialogOnTablet() throws Exception {
        // At sw600dp, Info opens a dialog instead, leaving the list in place; the dialog's only
        // text is the settings' about string.
        ConduitFragAct activity = launch(settings());
        activity.onOptionsItemSelected(menu(activity).getItem(0));
        settle();
        assertTrue(content(activity) instanceof ListNavigationFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(settings().getString("about")), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void translationsTakeBothKeyFormsCustomFirstAndParams() throws Exception {
        // Custom translations are given as a map of keys to texts, and keys may appear bare or
        // wrapped as {$Key}.
        launch(settings().put("translations", new JSONObject().put("Likes", "{$number} likes").put("Title", "App")));
        ILocalization localization = Injector.getInstance().inject(ILocalization.class);
        assertEquals("App", localization.getTranslatedString("{$Title}", null, null));
        // The object passed as the second argument is consulted first, so Title gives Page here
        // instead of App.
        assertEquals("Page", localization.getTranslatedString("Title", new JSONObject().put("Title", "Page"), null));
        // {$number} is filled from the params map with the formatted number, so 1234 becomes
        // 1,234.
        assertEquals("1,234 likes", localization.getTranslatedString("Likes", null,
                Collections.singletonMap("number", localization.formatNumber(1234))));
        // A key with no translation comes back as its bare name.
        assertEquals("Missing", localization.getTranslatedString("{$Missing}", null, null));
    }

    @Test
    public void layoutApplierColorsByTagNames() throws Exception {
        // A colour entry is either a colour string or an object of states with a border height.
        ConduitFragAct activity = launch(settings().put("colors", new JSONObject()
                .put("clr_a_bg", "#112233").put("clr_a_txt", "#445566")
                .put("clr_a_brdr", new JSONObject().put("default", "#778899").put("clicked", "#000000").put("height", 3))));
        TextView view = new TextView(activity);
        // Names in the tag are space-separated: the _txt name sets the text colour, the _bg name a
        // GradientDrawable background colour, and clr_unknown_bg has no entry.
        view.setTag("clr_a_bg clr_a_txt clr_unknown_bg round_edges_1_2_3_4");
        LayoutApplier.getInstance().applyColors(view);
        assertEquals(Color.parseColor("#445566"), view.getCurrentTextColor());
        assertEquals(Color.parseColor("#112233"), ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        LayoutApplier applier = LayoutApplier.getInstance();
        // The border colour comes from the named state when the tag has one; a tag with no entry
        // gives back the passed default.
        assertEquals(Color.BLACK, applier.getBorderColorForTag("clr_a_brdr", "clicked", Color.RED));
        // Selected is absent from the object, so the default state's colour is returned.
        assertEquals(Color.parseColor("#778899"), applier.getColorForTag("clr_a_brdr", "selected"));
        assertEquals(Color.RED, applier.getBorderColorForTag("clr_none_brdr", "default", Color.RED));
        // The height comes from the border object's height entry, not the passed fallback of 1.
        assertEquals(3, applier.getBorderHeightForTag("clr_a_brdr", "default", 1));
        View plain = new View(activity);
        plain.setTag("clr_unknown_bg");
        applier.applyColors(plain);
        // A view whose only name has no entry gets no background at all.
        assertNull(plain.getBackground());
    }

    @Test
    public void injectorReturnsTheRegisteredInstance() {
        // An empty anonymous Runnable gives an instance that equals only itself.
        Runnable first = new Runnable() {
            public void run() {
            }
        };
        Injector.getInstance().register(Runnable.class, first);
        // inject returns the very instance registered for that class.
        assertEquals(first, Injector.getInstance().inject(Runnable.class));
        // A class with nothing registered gives null.
        assertNull(Injector.getInstance().inject(Comparable.class));
    }
}
