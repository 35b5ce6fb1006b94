package com.zalnovio.app.data;

import com.zalnovio.app.pages.data.IPageData;

import org.json.JSONObject;

/**
 * A page read from the settings' "pages" list.
 */
public class PageData<F> implements IPageData<F> {
    protected final JSONObject mJson;

    public PageData(JSONObject json) {
        mJson = json;
    }

    @Override
    public String getId() { return mJson.optString("id"); }

    @Override
    public String getLabel() { return mJson.optString("label"); }

    @Override
    public String getType() { return mJson.optString("type"); }

    @Override
    public String getIcon() { return mJson.optString("icon"); }

    @Override
    public int getLayout() { return mJson.optInt("layout"); }

    @Override
    public JSONObject getCustomTranslation() { return mJson.optJSONObject("translation"); }
}
