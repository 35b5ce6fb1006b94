/*
 * Shows the pages as a vertical list and passes each tapped row's position to the navigation
 * listener. The row layout is RTL or LTR depending on app data, colors come from the layout
 * applier, and performAnimation does nothing.
 */
package com.zalnovio.app.fragments.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;

public class ListNavigationFragment extends HomePageNavigationFragment {

    public ListNavigationFragment(NavigationListener navigationListener) {
        super(navigationListener);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The direction-specific row layout is also what NavigationAdapter inflates for each row.
        int layoutResource = 0;
        if (Injector.getInstance().inject(IAppData.class).isRtl()) {
            layoutResource = R.layout.list_item_view_rtl;
        }else {
            layoutResource = R.layout.list_item_view_ltr;
        }
        
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.list_layout, container, false);
        // Uses mPages, which the base class loads in onCreate. Utils.LIST_PLACEMENT selects which
        // icon URL form is requested.
        NavigationAdapter adapter = new NavigationAdapter(getActivity(),
                layoutResource, R.id.list_item_text, mPages,Utils.LIST_PLACEMENT);
        LayoutApplier.getInstance().applyColors(root);
        ListView list = (ListView) root.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list order matches mPages, so the position is also the page index. The
                // listener is not null-checked here.
                mNavigationListener.onPageClicked(position);
            }
            
        });
        return root;
    }

    @Override
    public void performAnimation() {

    }
}
