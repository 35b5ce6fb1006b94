/*
 * ArrayAdapter that shows each page as a row with an icon and a label. A holder with the row's
 * views is stored on the row under a keyed tag, so recycled rows skip the findViewById lookups.
 * Icons are loaded through ImageLoader from a URL built from the placement and the page's icon.
 */
package com.zalnovio.app.fragments.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;

import java.util.List;

public class NavigationAdapter extends ArrayAdapter<IPageData> {

    /**
     * Used both as the layout inflated for each row and as the key under which the holder is
     * tagged.
     */
    private int mLayoutResourceId;
    private int mPlacement;
    
    public NavigationAdapter(Context context, int resource,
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
            holder.ivIcon = (ImageView) itemView.findViewById(R.id.list_item_img);
            holder.tvText = (TextView) itemView.findViewById(R.id.list_item_text);
            // View.setTag(int, Object) needs an application resource id as its key, and a layout
            // id is one.
            itemView.setTag(mLayoutResourceId, holder);
            // Colors are applied only when a row is first created; recycled rows keep them.
            LayoutApplier.getInstance().applyColors(itemView);
        } else {
            holder = (NavItemHolder) itemView.getTag(mLayoutResourceId);
        }
        
        IPageData page = this.getItem(position);
        // The icon and label are set on every bind, because a recycled row may still show another
        // page's data.
        ImageLoader.getInstance().loadImage(holder.ivIcon,Utils.UI.getIconUrl(mPlacement, page.getIcon()));
        holder.tvText.setText(page.getLabel());

        return itemView;
    }
    
    private static class NavItemHolder{
        private ImageView ivIcon;
        private TextView tvText;
    }
}
