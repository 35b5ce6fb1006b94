/*
 * Parses the settings JSON once: the constructor turns each "pages" entry into a page object of
 * its type's class, and the getters read the other keys from the JSON on each call, with
 * fallbacks. The same object serves as both IAppData and ILocalization once register has run,
 * which ConduitApp does at start. Translations look in the caller's custom table first, then in
 * the settings' "translations", and otherwise use the key's name itself.
 */
package com.zalnovio.app.data;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.pages.branches.data.BranchesPageData;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.facebook.data.FacebookPageData;
import com.zalnovio.app.pages.photos.data.PhotosPageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's settings (assets/settings.json): pages, navigation, direction, colours, translations,
 * the about text and the content server's address.
 */
public class AppData implements IAppData, ILocalization {
    private final JSONObject mSettings;
    private final List<IPageData> mPages = new ArrayList<IPageData>();

    public AppData(JSONObject settings) {
        mSettings = settings;
        JSONArray pages = settings.optJSONArray("pages");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            // Pages keep their settings order, which is the index the navigation uses.
            mPages.add(createPage(pages.optJSONObject(i)));
        }
    }

    /** The page's data, of the class of its type. */
    private static IPageData createPage(JSONObject page) {
        // Unknown or missing types get a plain PageData, which has no feeds.
        switch (page.optString("type")) {
        case "photos":
            return new PhotosPageData(page);
        case "facebook":
            return new FacebookPageData(page);
        case "branches":
            return new BranchesPageData(page);
        default:
            return new PageData<Object>(page);
        }
    }

    /** Registers this as the app's IAppData and ILocalization. */
    public void register() {
        Injector.getInstance().register(IAppData.class, this);
        Injector.getInstance().register(ILocalization.class, this);
    }

    @Override
    public List<IPageData> getPages() { return mPages; }

    @Override
    public boolean isRtl() { return mSettings.optBoolean("rtl"); }

    /**
     * Defaults to "list" when the key is absent.
     */
    @Override
    public String getNavigationType() { return mSettings.optString("navigation", "list"); }

    /**
     * An empty string when absent, so server-relative icon and feed URLs then begin with just
     * their path.
     */
    @Override
    public String getServerUrl() { return mSettings.optString("server"); }

    @Override
    public String getAboutText() { return mSettings.optString("about"); }

    @Override
    public JSONObject getColors() {
        JSONObject colors = mSettings.optJSONObject("colors");
        // Never null: a missing or non-object "colors" gives an empty object.
        return colors != null ? colors : new JSONObject();
    }

    @Override
    public String getTranslatedString(String key, JSONObject customTranslation, Map<String, String> params) {
        // "{$Title}" and "Title" both look up Title.
        String name = key.startsWith("{$") && key.endsWith("}") ? key.substring(2, key.length() - 1) : key;
        // A missing key gives null here, so the app's own table is tried next.
        String text = customTranslation != null ? customTranslation.optString(name, null) : null;
        if (text == null) {
            JSONObject translations = mSettings.optJSONObject("translations");
            // A key found in neither table becomes its own text: with no translation,
            // "TimeAgoMinutes" shows as TimeAgoMinutes.
            text = translations != null ? translations.optString(name, name) : name;
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each param replaces every "{$key}" occurrence: "{$number} min" with number 5
                // gives "5 min".
                text = text.replace("{$" + param.getKey() + "}", param.getValue());
            }
        }
        return text;
    }

    @Override
    public String formatNumber(int number) {
        // Grouped according to the default locale, so 12345 shows as 12,345 in an English locale.
        return NumberFormat.getIntegerInstance().format(number);
    }
}
