/*
 * Builds a horizontally scrolling strip with one tab per page from app data. In RTL the tabs are
 * added in reverse order, so both clicks and selectPage convert between child position and page
 * index. A selected tab is marked with setSelected, and the last marked child is tracked so it can
 * be cleared. A scroll animation asked for before the view exists is deferred to onViewCreated,
 * and in RTL the strip starts scrolled to its right end.
 */
package com.zalnovio.app.fragments.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public class TabsFragment extends Fragment {

    private static final String TAG = "TabsFragment";
    private static final int TAB_HEIGHT_DP = 64; //In DP
    private AQuery mAQuery;
    private LinearLayout mTabsContainer;
    private HorizontalScrollView mRoot;
    private NavigationListener mNavigationListener;
    /**
     * Child index of the highlighted tab, not a page index; -1 means no tab has been highlighted
     * yet.
     */
    private int mLastSelectedPage = -1;
    private boolean mAnimateOnCreate = false;
    
    public TabsFragment(NavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }
    
    /**
     * In RTL, child positions run opposite to page order. With 5 tabs, the leftmost child
     * (position 0) maps to page 5 - 1 - 0 = 4.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int index;
            boolean isRTL = Injector.getInstance().inject(IAppData.class).isRtl();
            if (isRTL) {
                index = mTabsContainer.getChildCount() - 1 - mTabsContainer.indexOfChild(v);
            } else {
                index = mTabsContainer.indexOfChild(v);
            }
            mNavigationListener.onPageClicked(index);
        }
    };
    
    /**
     * The label must be non-null because its length is read. An empty label hides the text view
     * and leaves only the icon.
     */
    private View createTabItem(View tabItem, IPageData page) {
        TextView tabsText = (TextView) tabItem.findViewById(R.id.tabsText);
        tabsText.setText(page.getLabel());
        
        if (page.getLabel().length() == 0) {
            tabsText.setVisibility(View.GONE);
        } else {
            tabsText.setVisibility(View.VISIBLE);
        }
        
        View view = tabItem.findViewById(R.id.tabsIcon);
        // Needs mAQuery, which onCreateView sets before any tab is built.
        AQuery aQuery = mAQuery.id(view);
        aQuery.image(Utils.UI.getIconUrl(Utils.TAB_PLACEMENT, page.getIcon()));
        
        return tabItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRoot = (HorizontalScrollView) inflater.inflate(R.layout.tabs_layout, container, false);
        mAQuery = new AQuery(getActivity(), mRoot);
        mTabsContainer = (LinearLayout) mRoot.findViewById(R.id.tabs_container);
        final Context context = mTabsContainer.getContext();
        // Converts 64 dp to pixels, rounding to the nearest pixel: at density 2.0 that is 128.5
        // and becomes 128; at 1.5 it is 96.5 and becomes 96.
        final int tabHeight = (int) (TAB_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // Each tab gets the same weight of 1 and the fixed pixel height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                tabHeight, 1);
        
        boolean isRTL = Injector.getInstance().inject(IAppData.class).isRtl();
        List<IPageData> pages = Injector.getInstance().inject(IAppData.class).getPages();
        
        //This will not support dynamic change
        for (int i = 0; i < pages.size(); i++) {
            // RTL adds pages from last to first. With 3 pages, i = 0 adds page 2, so page 0 ends
            // up rightmost.
            IPageData page = isRTL ? pages.get(pages.size() - 1 - i) : pages.get(i);
            View itemView = inflater.inflate(R.layout.tab_view_item, mTabsContainer, false);
            itemView = createTabItem(itemView, page);
            itemView.setOnClickListener(mTabClickListener);
            mTabsContainer.addView(itemView, params);
        }
        
        // Each time the view is created, the listener is told that page 0 was clicked.
        mNavigationListener.onPageClicked(0);

        // Applied after all tabs are added, so the colors reach the tab views as well.
        LayoutApplier.getInstance().applyColors(mRoot);
        
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAnimateOnCreate) {
            animateTabsScrolling();
            mAnimateOnCreate = false;
        }
    }

    /**
     * Takes a page index. Pages the activity reports as not selectable are ignored. The activity
     * must be a ConduitFragAct.
     */
    public void selectPage(int index) {
        // Pages that are not selectable are ignored
        if (!((ConduitFragAct) getActivity()).isSelectable(index)) {
            return;
        }
        
        boolean isRTL = Injector.getInstance().inject(IAppData.class).isRtl();
        // Converts the page index to a child position. With 4 tabs in RTL, page 0 is child 3.
        int realIndex = isRTL ? mTabsContainer.getChildCount() - 1 - index : index; //converted tab index from RTL
                
        if (mLastSelectedPage != realIndex) {
            // Clears the previous highlight only if one exists and it is a different child.
            if (mLastSelectedPage != -1) {
                View view = mTabsContainer.getChildAt(mLastSelectedPage);
                view.setSelected(false);
            }
            mLastSelectedPage = realIndex;
        } 
        
        View view = mTabsContainer.getChildAt(realIndex);
        view.setSelected(true);
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isRTL = Injector.getInstance().inject(IAppData.class).isRtl();
        if (isRTL) {
            // Posted so the scroll runs after layout, when the strip has its measured width.
            mRoot.post(new Runnable() {
                
                @Override
                public void run() {
                    mRoot.fullScroll(HorizontalScrollView.FOCUS_RIGHT);    
                }
            });
        }
    }
    
    /**
     * If the view does not exist yet, the request is deferred to onViewCreated. Otherwise, after
     * 500 ms the strip scrolls to its far end and, 500 ms later, back to where it started: right
     * then left in LTR, left then right in RTL, where the strip starts at the right.
     */
    public void animateTabsScrolling() {
        if (mRoot == null) {
            mAnimateOnCreate = true;
        } else {
            Utils.Log.i(TAG, "animateTabsScrolling");
            boolean isRTL = Injector.getInstance().inject(IAppData.class).isRtl();
            if (isRTL) {
                mRoot.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mRoot.smoothScrollTo(0, 0);
                        mRoot.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                mRoot.smoothScrollTo(mTabsContainer.getMeasuredWidth(), 0);
                            }
                        }, 500);
                    }
                }, 500);
                
            } else {
                mRoot.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mRoot.smoothScrollTo(mTabsContainer.getMeasuredWidth(), 0);  
                        mRoot.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                mRoot.smoothScrollTo(0, 0);
                            }
                        }, 500);
                    }
                }, 500);
            }
        }
    }
}
