/*
 * Drives the photos pages under Robolectric against the shipped settings. Each test opens either
 * the albums page (index 0) or the Gallery page (index 3) and checks what the grids, tabs, pager,
 * empty states and analytics records show. Tests that need another navigation, layout or album
 * count reshape the Gallery page with gallery() before opening it. Most views are read through
 * view(), which looks inside whatever fragment fills app_content. Clicks, reloads and page changes
 * are followed by settle() before asserting, and OpeningFragment with opening() attaches a details
 * fragment by tag so openFirstIfNotSelected can be driven with a hand-built list.
 */
package com.zalnovio.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalnovio.app.pages.gallery.GalleryActivity;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.photos.IPhotosController;
import com.zalnovio.app.pages.photos.PhotosController;
import com.zalnovio.app.pages.photos.PhotosDetailsFragment;
import com.zalnovio.app.pages.photos.PhotosGridFragment;
import com.zalnovio.app.views.AspectRatioImageView;
import com.zalnovio.app.views.HeaderGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends AppTestBase {
    /**
     * Indexes into the settings' pages array; the records below show these two pages as p1 and p4.
     */
    private static final int ALBUMS = 0;
    private static final int GALLERY = 3;

    /** The shipped settings with the Gallery page's navigation, layout and feeds changed. */
    private static JSONObject gallery(int navigation, int layout, int feeds) throws Exception {
        JSONObject settings = settings();
        // getJSONObject hands back the object held inside settings, not a copy, so the puts on
        // page below change the settings that are returned.
        JSONObject page = settings.getJSONArray("pages").getJSONObject(GALLERY);
        JSONArray all = settings.getJSONArray("pages").getJSONObject(ALBUMS).getJSONArray("feeds");
        JSONArray some = new JSONArray();
        // Copies the first feeds entries of the albums page. A count larger than that list makes
        // get throw, and 0 leaves the Gallery page with no feeds.
        for (int i = 0; i < feeds; i++) {
            some.put(all.get(i));
        }
        page.put("contentsNavigation", navigation).put("layout", layout).put("feeds", some);
        return settings;
    }

    private static Fragment content(ConduitFragAct activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static View view(ConduitFragAct activity, int id) {
        // Throws if app_content holds no fragment or it has no view yet, and gives null when the
        // id is absent, which the tab tests rely on to prove no tab bar exists.
        return content(activity, R.id.app_content).getView().findViewById(id);
    }

    @Test
    public void albumsShowCoversAndOpenTheTappedAlbum() throws Exception {
        ConduitFragAct activity = open(settings(), ALBUMS);
        GridView albums = (GridView) view(activity, R.id.photos_page_albums_container);
        assertEquals(3, albums.getAdapter().getCount());
        // texts holds names and counts only for the first two albums, though the adapter has three
        // rows.
        assertEquals(Arrays.asList("Summer", "6", "City", "3"), texts(albums));
        // five covers and more, three or four, none
        assertEquals(View.VISIBLE, albums.getChildAt(0).findViewById(R.id.leftTwoSmallImagesCheckedLinearLayout).getVisibility());
        assertEquals(View.GONE, albums.getChildAt(1).findViewById(R.id.leftTwoSmallImagesCheckedLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, albums.getChildAt(1).findViewById(R.id.rightFourImagesCheckedLinearLayout).getVisibility());
        assertEquals(View.GONE, albums.getChildAt(2).findViewById(R.id.rightFourImagesCheckedLinearLayout).getVisibility());
        // a row that showed more covers, recycled for the album with none, shows just the placeholder
        View recycled = albums.getChildAt(0);
        // getView rebinds the same view instance, so a cover view left visible from an earlier
        // album would survive unless the adapter hides every cover view the new album does not
        // use.
        recycled.findViewById(R.id.rightBigImage).setVisibility(View.VISIBLE);
        albums.getAdapter().getView(2, recycled, albums);
        settle();
        assertEquals(View.GONE, recycled.findViewById(R.id.leftTwoSmallImagesCheckedLinearLayout).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.rightBigImage).getVisibility());
        assertEquals(R.drawable.photo_placeholder, shadowOf(((ImageView) recycled.findViewById(R.id.leftBigImage)).getDrawable()).getCreatedFromResId());
        // Position 1 is City. On a phone the details replace the grid in app_content and join the
        // back stack, which onBackPressed then pops back to the grid.
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        settle();
        assertTrue(content(activity, R.id.app_content) instanceof PhotosDetailsFragment);
        assertEquals("City", texts(activity.findViewById(R.id.app_content)).get(0));
        activity.onBackPressed();
        settle();
        assertTrue(content(activity, R.id.app_content) instanceof PhotosGridFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void albumsOnTabletShowTheActiveAlbumBeside() throws Exception {
        // sw600dp picks the tablet resources, where details sit in page_detail_container and the
        // first album is already opened and checked at start.
        ConduitFragAct activity = open(settings(), ALBUMS);
        GridView albums = (GridView) view(activity, R.id.photos_page_albums_container);
        assertTrue(content(activity, R.id.page_detail_container) instanceof PhotosDetailsFragment);
        assertEquals(0, albums.getCheckedItemPosition());
        assertEquals(Arrays.asList("Summer", "6 photos"), texts(activity.findViewById(R.id.page_detail_container)).subList(0, 2));
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        settle();
        assertEquals("City", texts(activity.findViewById(R.id.page_detail_container)).get(0));
        // Picking an album on a tablet only swaps the detail pane, and the grid stays in
        // app_content.
        assertTrue(content(activity, R.id.app_content) instanceof PhotosGridFragment);
        // a list that opens its first row closes the details pane when it is empty
        OpeningFragment fragment = opening(activity, ALBUMS);
        fragment.setMultiPaneDisplay(true);
        ListView empty = new ListView(activity);
        empty.setAdapter(new ArrayAdapter<String>(activity, 0));
        // The empty adapter has no row to open, so in multi-pane the details fragment is removed
        // instead; executePendingTransactions runs that removal before the check.
        fragment.openFirstIfNotSelected(0, empty);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, content(activity, R.id.page_detail_container));
    }

    @Test
    public void albumShowsHeaderAndPhotosAndOpensTheGallery() throws Exception {
        ConduitFragAct activity = open(settings(), GALLERY);
        HeaderGridView grid = (HeaderGridView) view(activity, R.id.adapter_view);
        assertEquals(1, grid.getNumColumns());
        assertEquals(Arrays.asList("Summer", "6", "Days at the sea and in the hills.", "Beach"), texts(grid).subList(0, 4));
        // With one column, position 1 + 2 skips the single header position and reaches photo index
        // 2, which becomes EXTRA_START.
        grid.performItemClick(null, 1 + 2, 2);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra(GalleryActivity.EXTRA_START, -1));
        // The arrays cover all six photos of the album, not only the tapped one.
        assertEquals(6, gallery.getStringArrayExtra(GalleryActivity.EXTRA_LARGE).length);
        assertEquals("Hills", gallery.getStringArrayExtra(GalleryActivity.EXTRA_TITLES)[2]);
        // A photo with no subject gives an empty string here, not null.
        assertEquals("", gallery.getStringArrayExtra(GalleryActivity.EXTRA_SUBJECTS)[5]);
        // The share and email subjects are both built from the photo's title.
        assertEquals("Look at Hills", gallery.getStringArrayExtra(GalleryActivity.EXTRA_SHARE_SUBJECTS)[2]);
        assertEquals("Photo: Hills", gallery.getStringArrayExtra(GalleryActivity.EXTRA_EMAIL_SUBJECTS)[2]);
    }

    @Test
    public void tabsSwitchAlbumsAndReportTheChange() throws Exception {
        // Clearing Robolectric's log first keeps lines from earlier tests out of this test's
        // record checks.
        ShadowLog.clear();
        ConduitFragAct activity = open(settings(), GALLERY);
        ViewGroup tabs = (ViewGroup) view(activity, R.id.tabs_container);
        assertEquals(Arrays.asList("Summer", "City"), texts(tabs));
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(Arrays.asList("City", "3", "Station"), texts(view(activity, R.id.adapter_view)).subList(0, 3));
        // Action 6 with tabIndex and tabId is the record logged when the second album's tab is
        // chosen.
        assertTrue(records().contains("{category=0, action=6, pageId=p4, pageLabel=Gallery, pageType=photos, tabIndex=1, tabId=city}"));
        // one album gets no navigation
        activity = open(gallery(1, 2, 1), GALLERY);
        assertEquals(null, view(activity, R.id.tabs_container));
    }

    @Test
    public void loadsEndInRetryNoItemsOrRows() throws Exception {
        ShadowLog.clear();
        stopServer();
        // With the server down the load fails, so the flipper shows the error text and Retry, and
        // the record carries action -1.
        ConduitFragAct activity = open(settings(), GALLERY);
        ViewFlipper flipper = (ViewFlipper) view(activity, R.id.empty_flipper);
        assertEquals(Arrays.asList("Something went wrong", "Check the connection and try again.", "Retry"), texts(flipper));
        assertTrue(lastRecord().startsWith("{category=0, action=-1, pageId=p4"));
        startServer();
        // Once the server is back, Retry reloads, the flipper hides and a normal action 6 record
        // follows.
        flipper.findViewById(R.id.reload_btn).performClick();
        settle();
        assertEquals(View.GONE, flipper.getVisibility());
        assertTrue(lastRecord().startsWith("{category=0, action=6, pageId=p4"));
        // Menu item 0 starts a new load, so the flipper shows again until settle lets the load
        // finish.
        activity.onOptionsItemSelected(menu(activity).getItem(0));
        assertEquals(View.VISIBLE, flipper.getVisibility());
        settle();
        assertEquals(View.GONE, flipper.getVisibility());
        activity = open(settings(), ALBUMS);
        ((GridView) view(activity, R.id.photos_page_albums_container)).performItemClick(null, 2, 2);
        settle();
        assertEquals(Arrays.asList("Nothing here yet"), texts(view(activity, R.id.empty_flipper)));
        assertTrue(records().stream().anyMatch(record -> record.startsWith("{category=0, action=-2, pageId=p1")));
    }

    @Test
    public void pagerMirrorsPositionsInRtlAndUnknownNavigationFallsBackToTabs() throws Exception {
        ShadowLog.clear();
        // Navigation 3 with rtl set gives a pager whose pages run right to left, so Summer, feed
        // 0, starts at position 1 and City sits at position 0.
        ConduitFragAct activity = open(gallery(3, 2, 2).put("rtl", true), GALLERY);
        ViewPager pager = (ViewPager) view(activity, R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("City", pager.getAdapter().getPageTitle(0));
        pager.setCurrentItem(0);
        settle();
        // Moving to pager position 0 reports tabIndex=1, the feed index of City, not the pager
        // position.
        assertTrue(lastRecord().endsWith("tabIndex=1, tabId=city}"));
        // Navigation 9 matches no known type, and the page falls back to tabs.
        activity = open(gallery(9, 2, 2), GALLERY);
        assertEquals(Arrays.asList("Summer", "City"), texts(view(activity, R.id.tabs_container)));
    }

    @Test
    public void layoutTypesPickRowsColumnsAndRatios() throws Exception {
        HeaderGridView grid = (HeaderGridView) view(open(gallery(0, 8, 1), GALLERY), R.id.adapter_view);
        // Layout 8 shows photos in two columns, and this layout's cells have no title view.
        assertEquals(2, grid.getNumColumns());
        assertEquals(null, grid.getChildAt(2).findViewById(R.id.title));
        grid = (HeaderGridView) view(open(gallery(0, 10, 1), GALLERY), R.id.adapter_view);
        AspectRatioImageView second = grid.getChildAt(3).findViewById(R.id.image);
        // Height follows width times 0.7878, truncated by the int cast. For example, a width of
        // 200 gives 157.56, so 157.
        assertEquals((int) (second.getWidth() * 0.7878f), second.getHeight());
        assertEquals(null, grid.getChildAt(2).findViewById(R.id.time_ago));
    }

    /** Opens the first row, as a page whose details open beside it does. */
    public static class OpeningFragment extends PhotosDetailsFragment {
        OpeningFragment(IPhotosController controller) {
            super(controller);
        }

        @Override
        protected boolean shouldOpenFirstOnMultiPane() {
            return true;
        }

        /**
         * Writes the parent's stored row for a feed directly, with no bounds check, so a test can
         * store a row past the end of the list.
         */
        void choose(int feed, int row) {
            mSelectedItemPosition[feed] = row;
        }
    }

    private static OpeningFragment opening(ConduitFragAct activity, int page) {
        // Builds its own controller from the injected app data's page. It adds the fragment by
        // tag, with no container, through commitNow, so it is attached at once without any view in
        // the layout.
        OpeningFragment fragment = new OpeningFragment(new PhotosController(Injector.getInstance().inject(IAppData.class).getPages().get(page)));
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "opening").commitNow();
        return fragment;
    }

    @Test
    public void openFirstIfNotSelectedActsInMultiPaneOnTheActiveFeed() throws Exception {
        ConduitFragAct activity = open(settings(), GALLERY);
        OpeningFragment fragment = opening(activity, GALLERY);
        final List<Integer> clicks = new ArrayList<Integer>();
        ListView list = new ListView(activity);
        list.setOnItemClickListener((parent, row, position, id) -> clicks.add(position));
        list.addHeaderView(new View(activity));
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c")));
        // Multi-pane display is not on yet, so this call opens nothing.
        fragment.openFirstIfNotSelected(0, list);
        fragment.setMultiPaneDisplay(true);
        // Feed 1 is not the active feed, because the page opened on its first album, so this call
        // opens nothing either.
        fragment.openFirstIfNotSelected(1, list);
        // the first row, after the header; then a stored position past the end is clamped
        fragment.openFirstIfNotSelected(0, list);
        fragment.choose(0, 7);
        // Stored row 7 is past the three rows, so it clamps to the last row, index 2, which is
        // clicked as position 3 after the header.
        fragment.openFirstIfNotSelected(0, list);
        // Only the two calls on feed 0 in multi-pane clicked a row.
        assertEquals(Arrays.asList(1, 3), clicks);
    }
}
