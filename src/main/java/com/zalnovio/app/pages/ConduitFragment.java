/*
 * Base fragment that, on every resume, fetches the injected page environment, clears its actions
 * unless told not to, and then lets the subclass add its own through buildActions.
 */
package com.zalnovio.app.pages;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.core.Injector;

/**
 * A page's fragment. On resume it empties the environment's actions, unless told not to, and
 * builds its own.
 */
public class ConduitFragment extends Fragment {
    private boolean mClearActionsOnResume = true;

    @Override
    public void onResume() {
        super.onResume();
        IPageEnvironment environment = Injector.getInstance().inject(IPageEnvironment.class);
        // With clearing turned off, the actions already in the environment stay, and buildActions
        // adds to them.
        if (mClearActionsOnResume) {
            environment.emptyActions();
        }
        buildActions(environment);
    }

    /**
     * Does nothing here; subclasses override it. It runs after the clearing, so what it adds is
     * not removed.
     */
    protected void buildActions(IPageEnvironment environment) {
    }

    public void setClearActionsOnResume(boolean clearActionsOnResume) {
        mClearActionsOnResume = clearActionsOnResume;
    }
}
