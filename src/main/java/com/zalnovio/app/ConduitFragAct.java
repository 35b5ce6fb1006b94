/*
 * Registers itself as the page environment, builds one of three navigations from the settings, and
 * routes every page selection through onPageClicked, which creates a controller for the page's
 * type, swaps its fragment into the content area and retitles the window. Pages talk back through
 * the IPageEnvironment methods: actions collected in mActions become options-menu items, and a
 * feed list turns the action bar into a drop-down whose choices go to the page's listener. Only
 * list navigation puts page changes on the back stack; tabs and the sliding menu replace the
 * content in place.
 */
package com.zalnovio.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.fragments.nav.ListNavigationFragment;
import com.zalnovio.app.fragments.nav.NavigationListener;
import com.zalnovio.app.fragments.nav.SlidingMenuAdapter;
import com.zalnovio.app.fragments.nav.TabsFragment;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.BaseCmsPageController;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.branches.BranchesController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.facebook.FacebookController;
import com.zalnovio.app.pages.photos.PhotosController;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity. It shows the home navigation that the settings name (a list in the
 * content, tabs above it, or a sliding side list), opens the pages it reports, and keeps the
 * pages' actions as options menu items and their feeds navigation in the action bar.
 */
public class ConduitFragAct extends FragmentActivity implements IPageEnvironment, NavigationListener {
    /**
     * Current menu actions, at most one per id (see addAction); the menu is rebuilt from this list
     * each time it is invalidated.
     */
    private final List<Action> mActions = new ArrayList<Action>();
    /**
     * Set only for tabs navigation and null otherwise, which onPageClicked checks before syncing
     * the selected tab.
     */
    private TabsFragment mTabsFragment;
    private IAppData mAppData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments take their listener or controller in their constructors, which a saved
        // state can't bring back, so a recreated activity starts again from its navigation.
        super.onCreate(null);
        // Registered before any fragment is created, so anything that injects IPageEnvironment
        // afterwards gets this activity; it replaces whatever was registered before.
        Injector.getInstance().register(IPageEnvironment.class, this);
        // Needs ConduitApp.onCreate to have registered AppData first; otherwise this is null and
        // the next line throws a NullPointerException.
        mAppData = Injector.getInstance().inject(IAppData.class);
        setContentView(R.layout.conduit_main);
        LayoutApplier.getInstance().applyColors(findViewById(android.R.id.content));
        // Any value other than "tabs" or "sliding", including an unknown one, falls through to
        // list navigation.
        String navigation = mAppData.getNavigationType();
        if ("tabs".equals(navigation)) {
            mTabsFragment = new TabsFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.app_tabs, mTabsFragment).commit();
            mTabsFragment.animateTabsScrolling();
        } else if ("sliding".equals(navigation)) {
            ListView menu = findViewById(R.id.sliding_menu);
            menu.setVisibility(View.VISIBLE);
            // Rows are the pages in settings order, so a clicked position is used directly as the
            // page index.
            menu.setAdapter(new SlidingMenuAdapter(this, R.layout.sliding_menu_item, R.id.list_item_text,
                    mAppData.getPages(), Utils.LIST_PLACEMENT));
            menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onPageClicked(position);
                }
            });
        } else {
            ListNavigationFragment list = new ListNavigationFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.app_content, list).commit();
            list.animate();
        }
    }

    /** The controller of the page's type, or null for a type that has none. */
    private BaseCmsPageController createController(IPageData page) {
        // A new controller on every call: isSelectable builds one only to test for null, then
        // onPageClicked builds another for display. Only photos, facebook and branches pages can
        // be opened.
        switch (page.getType()) {
        case "photos":
            return new PhotosController(page);
        case "facebook":
            return new FacebookController(page);
        case "branches":
            return new BranchesController(page);
        default:
            return null;
        }
    }

    /**
     * True only for an index inside the page list whose type has a controller; index -1, or a page
     * whose type is none of the three, gives false.
     */
    public boolean isSelectable(int index) {
        return index >= 0 && index < mAppData.getPages().size()
                && createController(mAppData.getPages().get(index)) != null;
    }

    @Override
    public void onPageClicked(int index) {
        // Unselectable pages are ignored without a message, and this check is what guarantees
        // createController below is not null.
        if (!isSelectable(index)) {
            return;
        }
        if (mTabsFragment != null) {
            mTabsFragment.selectPage(index);
        }
        IPageData page = mAppData.getPages().get(index);
        Fragment fragment = createController(page).getPageFragment();
        // Fragments that support a multi-pane display learn whether to use it, tablet or not,
        // before the transaction adds them.
        if (fragment instanceof IMultiPaneSupport) {
            ((IMultiPaneSupport) fragment).setMultiPaneDisplay(DeviceSettings.isTablet());
        }
        // Drops any feed drop-down the previous page left in the action bar.
        setFeedsNavigation(null, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_content, fragment);
        // Only list navigation stacks the change, so back returns to the page list; with tabs or
        // the sliding menu the back stack stays empty.
        if ("list".equals(mAppData.getNavigationType())) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        onPageChanged(page.getLabel());
    }

    /**
     * Called when the navigation itself is showing again: clears the feed drop-down and restores
     * the app name as the title.
     */
    @Override
    public void onNavigationPageDisplay() {
        setFeedsNavigation(null, null);
        onPageChanged(getString(R.string.app_name));
    }

    @Override
    public void emptyActions() {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the cleared list empties
        // the menu.
        mActions.clear();
        invalidateOptionsMenu();
    }

    /** An action replaces the one with its id. */
    @Override
    public void addAction(Action action) {
        // Iterates over a copy so that removing from mActions inside the loop can't throw
        // ConcurrentModificationException; the new action always goes to the end.
        for (Action old : new ArrayList<Action>(mActions)) {
            if (old.getId() == action.getId()) {
                mActions.remove(old);
            }
        }
        mActions.add(action);
        invalidateOptionsMenu();
    }

    @Override
    public void addActions(List<Action> actions) {
        for (Action action : actions) {
            addAction(action);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (Action action : mActions) {
            // The priority is the menu order value, so items sort by it rather than by list order;
            // the action id becomes the item id that onOptionsItemSelected matches.
            MenuItem item = menu.add(Menu.NONE, action.getId(), action.getPriority(), action.getTitle());
            // Zero means no icon, so the title is shown alone.
            if (action.getIcon() != 0) {
                item.setIcon(action.getIcon());
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A copy, so a responder that adds or clears actions during the press can't break the
        // loop; since addAction keeps ids unique, at most one action matches.
        for (Action action : new ArrayList<Action>(mActions)) {
            if (action.getId() == item.getItemId()) {
                action.getResponder().onActionPressed(action);
                return true;
            }
        }
        // Ids that match no action fall through to the framework's handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageChanged(String title) {
        setTitle(title);
    }

    /**
     * A null feedNames switches back to the plain title; otherwise the title is hidden and the
     * names fill a drop-down whose chosen position goes to listener, which is used only in that
     * case.
     */
    @Override
    public void setFeedsNavigation(List<String> feedNames, final OnFeedChangeListener listener) {
        ActionBar actionBar = getActionBar();
        if (feedNames == null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(new ArrayAdapter<String>(actionBar.getThemedContext(),
                android.R.layout.simple_spinner_dropdown_item, feedNames), new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position, long id) {
                listener.onFeedChanged(position);
                return true;
            }
        });
    }

    @Override
    public void displayFeed(int index) {
        // Selecting reports the feed again, so only a change of feed is selected.
        if (getActionBar().getSelectedNavigationIndex() != index) {
            getActionBar().setSelectedNavigationItem(index);
        }
    }
}
