/*
 * Base for home-screen navigation fragments. It reads the page list from injected app data in
 * onCreate and tells the navigation listener whenever the fragment is shown. It also adds an info
 * action to the shared page environment; that action opens an about screen as a dialog on tablets,
 * or as a back-stack fragment replacement on other devices, and records an analytics entry each
 * time. Subclasses supply performAnimation. animate() runs it at once if a view exists, or sets a
 * flag so onViewCreated runs it later.
 */
package com.zalnovio.app.fragments.nav;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.aboutus.AboutUsInfoFragment;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public abstract class HomePageNavigationFragment extends ConduitFragment {
    /**
     * Filled once in onCreate, which runs before onCreateView, so subclasses can read it when
     * building their views.
     */
    protected List<IPageData> mPages;
    protected NavigationListener mNavigationListener;
    private boolean mAnimateOnDisplay;
    private final static String TAG = "HomePageNavigationFragment";
    
    public HomePageNavigationFragment(NavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }

    
    /**
     * Notifies only when the fragment is visible; a null listener is tolerated here.
     */
    public void onResume() {
        super.onResume();
        if (!isHidden() && (mNavigationListener != null)){
            mNavigationListener.onNavigationPageDisplay();
        }
    }
    
    /**
     * Each time the fragment becomes visible again, the environment's actions are emptied and
     * rebuilt from this fragment, so they match this page and not the one shown before.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mNavigationListener != null) {
                mNavigationListener.onNavigationPageDisplay();
            }
            Injector.getInstance().inject(IPageEnvironment.class).emptyActions();
            buildActions(Injector.getInstance().inject(IPageEnvironment.class));
        }
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPages = Injector.getInstance().inject(IAppData.class).getPages();
    }
    
    /**
     * Runs after the superclass adds its actions. The info action has id 8 and priority 1, and its
     * title is given as a text key. Subclasses can leave it out by overriding
     * shouldHaveInfoButton.
     */
    protected  void buildActions(IPageEnvironment environment) {
        super.buildActions(environment);
        if (shouldHaveInfoButton()) {
            IPageEnvironment.Action action = new IPageEnvironment.Action.Builder().setActionResponder(new IPageEnvironment.Action.ActionResponder() {
                @Override
                public void onActionPressed(IPageEnvironment.Action action) {
                    openInfoFragment();
                }
            }).setActionIcon(R.drawable.ic_action_about).setActionId(8)
                    .setActionTitle("HtmlTextAboutUsItemTitleGeneralInfo", null).setActionPriority(1).build();
            environment.addAction(action);
        }
    }
    
    /**
     * Calls getActivity() without a check, so it must only run while the fragment is attached, as
     * it is when the action is pressed.
     */
    private void openInfoFragment() {
        AboutUsInfoFragment dialog = new AboutUsInfoFragment();
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (DeviceSettings.isTablet() ) {
            dialog.show(fragmentManager, "AboutUsInfo");
        } else {
            // On phones the about screen replaces the main content and is added to the back stack,
            // so Back returns to this fragment.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            
            //Determine transaction animation by device layout direction.
            if (Injector.getInstance().inject(IAppData.class).isRtl()) {
                // The arguments are enter, exit, pop-enter and pop-exit. In RTL the slide
                // directions are mirrored, so the new screen comes in from the left.
                transaction.setCustomAnimations(
                		R.anim.slide_in_left, R.anim.slide_out_right,
                		R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);    
            }

            transaction.replace(R.id.app_content, dialog);
            transaction.commit();
            
            // The about screen has no actions of its own, so the environment is emptied and given
            // a blank title; onHiddenChanged rebuilds the actions when this fragment is shown
            // again.
            Injector.getInstance().inject(IPageEnvironment.class).emptyActions();
            Injector.getInstance().inject(IPageEnvironment.class).onPageChanged(" ");
        }
        
      //Analytics
        AnalyticsBuilderObject.Builder info = new AnalyticsBuilderObject.Builder()
            .category(0).action(21)
            .schemeType(String.valueOf(6));
        
        // Runs on both tablet and phone paths, so every opening is recorded.
        Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(info.build());
    }
    
    /**
     * Always returns false. If the view does not exist yet, the request is remembered and carried
     * out in onViewCreated.
     */
    public final boolean animate() {
        if (getView() != null) {
            mAnimateOnDisplay = false;
            performAnimation();
        } else {
            mAnimateOnDisplay = true; 
        }
        Utils.Log.v(TAG, "animate: "+mAnimateOnDisplay);
        return false;
    }
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.Log.v(TAG, "onViewCreated: "+mAnimateOnDisplay);
        // The flag is cleared after use, so a deferred animation runs only once.
        if(mAnimateOnDisplay){
            performAnimation();
            mAnimateOnDisplay = false;
        }
    }
    
    /**
     * Defaults to true; override and return false to suppress the info action.
     */
    protected boolean shouldHaveInfoButton() {
        return true;
    }
    
    public abstract void performAnimation();
}
