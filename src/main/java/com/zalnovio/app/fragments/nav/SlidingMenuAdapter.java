/*
 * ArrayAdapter for sliding-menu rows. Each page becomes a row with an icon loaded through AQuery
 * and a label that is hidden when blank. Recycled rows reuse a holder stored under the layout id
 * as a tag key, and colors are applied only when a row is first inflated.
 */
package com.zalnovio.app.fragments.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public class SlidingMenuAdapter extends ArrayAdapter<IPageData> {

    private int mLayoutResourceId;
    private int mPlacement;
    
    public SlidingMenuAdapter(Context context, int resource,
            int textViewResourceId, List<IPageData> objects, int placement) {
        super(context, resource, textViewResourceId, objects);
        mPlacement = placement;
        mLayoutResourceId = resource;
    }
    
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        NavItemHolder holder;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(mLayoutResourceId, null);
            holder = new NavItemHolder();
            holder.bgView = itemView.findViewById(R.id.sliding_menu_item_bg);
            holder.ivIcon = (ImageView) itemView.findViewById(R.id.list_item_img);
            holder.tvText = (TextView) itemView.findViewById(R.id.list_item_text);
            // The layout resource id is the tag key; setTag(int, Object) requires an application
            // resource id.
            itemView.setTag(mLayoutResourceId, holder);
            LayoutApplier.getInstance().applyColors(itemView);
        } else {
            holder = (NavItemHolder) itemView.getTag(mLayoutResourceId);
        }
        
        IPageData page = this.getItem(position);
        // A new AQuery is created for each bind to load the icon into this row's image view.
        new AQuery(holder.ivIcon).image(Utils.UI.getIconUrl(mPlacement, page.getIcon()));
        // The else branch must set VISIBLE again, because a recycled row may have been hidden for
        // an earlier page with a blank label.
        if (Utils.Strings.isBlankString(page.getLabel())) {
           holder.tvText.setVisibility(View.GONE);
        } else {
            holder.tvText.setText(page.getLabel());
            holder.tvText.setVisibility(View.VISIBLE);
        }
        
        return itemView;
    }
    
    private static class NavItemHolder{
        private ImageView ivIcon;
        private TextView tvText;
        private View bgView;
    }
}
