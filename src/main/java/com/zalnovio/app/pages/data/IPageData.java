package com.zalnovio.app.pages.data;

import org.json.JSONObject;

/**
 * One page of the app as its settings describe it. F is the type of the page's feeds.
 */
public interface IPageData<F> {
    public String getId();

    public String getLabel();

    public String getType();

    public String getIcon();

    public int getLayout();

    public JSONObject getCustomTranslation();
}
