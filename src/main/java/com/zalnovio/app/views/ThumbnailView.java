/*
 * setThumbnails clears the row through setTabs with no titles, then builds one vertical item per
 * channel and adds it with addTab. Selection, RTL order and click handling therefore come from
 * TabsView. Each image is filled later, when the channel's callback delivers its URLs, and tab
 * changes are reported as thumbnail changes.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.Utils;
import com.zalnovio.app.pages.data.IPageData.IPageContent.IChannel;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;

import java.util.List;

/**
 * Tabs shown as thumbnails: each feed's first image over its title.
 */
public class ThumbnailView extends TabsView {
    private static final int THUMBNAIL_DP = 48;

    public interface OnThumbnailChangedListener {
        public void onThumbnailChanged(int position);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnThumbnailChangedListener(final OnThumbnailChangedListener listener) {
        // This replaces any tab listener set earlier, since TabsView keeps only one.
        setOnTabChangedListener(new OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabIndex) {
                listener.onThumbnailChanged(tabIndex);
            }
        });
    }

    public void setThumbnails(List<IChannel> channels, boolean rtl) {
        // An empty title list removes the old tabs and records rtl without adding text tabs. rtl
        // must be in place before addTab runs below.
        setTabs(java.util.Collections.<String>emptyList(), rtl);
        for (IChannel channel : channels) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(0, getUpperPadding(), 0, getUpperPadding());
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Converts the 48 dp size to pixels for the screen density, giving a square thumbnail.
            int size = Utils.UI.convertDpToPx(THUMBNAIL_DP);
            item.addView(image, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(channel.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTag("clr_tab_txt");
            item.addView(title);
            channel.getImage(new IChannel.ImageCallback() {
                @Override
                public void success(String[] urls) {
                    // Only the first URL is used; when there is none, the image stays empty.
                    if (urls != null && urls.length > 0) {
                        ImageLoader.getInstance().loadImage(image, urls[0], Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
                    }
                }
            });
            addTab(item);
        }
    }

    /** The space above and below each thumbnail, in pixels. */
    public int getUpperPadding() {
        return Utils.UI.convertDpToPx(4);
    }
}
