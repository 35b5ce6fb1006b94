/*
 * Shows a feed as a list, choosing a one-pane layout or a two-pane layout that depends on text
 * direction. Row taps are handed to the page controller, which opens the details.
 */
package com.zalnovio.app.pages.generic;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.views.TwoWayGridView.TwoWayAdapterView;

/**
 * A feed shown as a list. In multi-pane display the list has the details pane beside it; a tapped
 * row opens its details through the controller.
 */
public abstract class BaseListFragment<F extends IPageData.IPageFeedData, I> extends BaseAdapterFragment<F, I> {

    public BaseListFragment(IFragmentListController<? extends IPageData<F>, F> controller) {
        super(controller);
    }

    @Override
    protected int getLayoutRes() {
        // The two-pane layout has separate rtl and ltr versions.
        if (!mIsMultiPane) {
            return R.layout.page_list_view;
        }
        return mIsRTL ? R.layout.page_list_pane_view_rtl : R.layout.page_list_pane_view_ltr;
    }

    @Override
    protected int getStubId() {
        return R.layout.quick_return_list;
    }

    @Override
    public void setConfiguration(Configuration conf) {
    }

    @Override
    public void onItemClicked(int feedPosition, AdapterView<?> adapterView, View view, int row, long id) {
        // When the selection array exists, stores the tapped row under its feed's index before the
        // controller opens that row's details.
        if (mSelectedItemPosition != null) {
            mSelectedItemPosition[feedPosition] = row;
        }
        mController.onItemSelected(getActivity(), row);
    }

    /**
     * Lists report taps through the AdapterView overload above, so this overload does nothing.
     */
    @Override
    public void onItemClicked(int feedPosition, TwoWayAdapterView<?> adapterView, View view, int row, long id) {
    }
}
