/*
 * The settings the app's screens read: pages in order, layout direction, navigation kind, server
 * address, about text and colours.
 */
package com.zalnovio.app.data;

import com.zalnovio.app.pages.data.IPageData;

import org.json.JSONObject;

import java.util.List;

public interface IAppData {
    public List<IPageData> getPages();

    public boolean isRtl();

    /** list, tabs or sliding */
    public String getNavigationType();

    public String getServerUrl();

    public String getAboutText();

    public JSONObject getColors();
}
