/*
 * Callbacks for a navigation page: one when it is displayed, one when an entry is clicked, by
 * index.
 */
package com.zalnovio.app.fragments.nav;

public interface NavigationListener {
    public void onNavigationPageDisplay();

    public void onPageClicked(int index);
}
