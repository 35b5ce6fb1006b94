/*
 * One shared loader; every call wraps the image view in a new AQuery, which fetches the image and
 * sets it on the view.
 */
package com.zalnovio.app.utils.ImageLoader;

import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * Loads images from URLs into image views, with memory and file caching.
 */
public class ImageLoader {
    private static final ImageLoader sInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    public void loadImage(ImageView imageView, String url) {
        new AQuery(imageView).image(url);
    }

    /** The placeholder shows until the image arrives, and stays when it fails. */
    public void loadImage(ImageView imageView, String url, int placeholderRes) {
        // The placeholder is set directly first, so it shows at once, before AQuery starts the
        // request. The arguments after the URL are AQuery's memory-cache and file-cache flags, a
        // target width of 0 and the fallback resource.
        imageView.setImageResource(placeholderRes);
        new AQuery(imageView).image(url, true, true, 0, placeholderRes);
    }
}
