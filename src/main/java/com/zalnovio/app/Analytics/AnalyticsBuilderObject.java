/*
 * Collects named analytics fields through chained Builder setters into an insertion-ordered map,
 * then freezes a copy of them into a record. Builder.build copies the map, so a builder can go on
 * changing or be reused without touching records already built. The record itself offers only
 * lookup by field name and a toString that lists the fields in the order they were first set.
 */
package com.zalnovio.app.Analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics record: the fields a caller set, in the order it set them.
 */
public class AnalyticsBuilderObject {
    /**
     * Owned by this record alone: the builder hands over a fresh copy, and nothing here changes it
     * afterwards.
     */
    private final Map<String, Object> mFields;

    private AnalyticsBuilderObject(Map<String, Object> fields) {
        mFields = fields;
    }

    /**
     * Null both for a field never set and for one set to null, as action(null) does.
     */
    public Object get(String field) {
        return mFields.get(field);
    }

    @Override
    public String toString() {
        return mFields.toString();
    }

    public static class Builder {
        private final Map<String, Object> mFields = new LinkedHashMap<String, Object>();

        /**
         * Setting a field twice keeps its first position in the order but takes the later value,
         * since a LinkedHashMap keeps insertion order on a repeated put.
         */
        private Builder put(String field, Object value) {
            mFields.put(field, value);
            return this;
        }

        /**
         * The int and long setters box their arguments, so get later returns an Integer or a Long
         * for these fields.
         */
        public Builder category(int category) { return put("category", category); }
        public Builder action(Integer action) { return put("action", action); }
        public Builder schemeType(String schemeType) { return put("schemeType", schemeType); }
        public Builder socialProviderType(int type) { return put("socialProviderType", type); }
        public Builder socialActivityType(int type) { return put("socialActivityType", type); }
        public Builder status(Integer status) { return put("status", status); }
        public Builder socialId(String socialId) { return put("socialId", socialId); }
        public Builder itemId(String itemId) { return put("itemId", itemId); }
        public Builder pageId(String pageId) { return put("pageId", pageId); }
        public Builder pageLabel(String pageLabel) { return put("pageLabel", pageLabel); }
        public Builder pageType(String pageType) { return put("pageType", pageType); }
        public Builder tabIndex(String tabIndex) { return put("tabIndex", tabIndex); }
        public Builder tabId(String tabId) { return put("tabId", tabId); }
        public Builder loadingTime(long loadingTime) { return put("loadingTime", loadingTime); }

        public AnalyticsBuilderObject build() {
            return new AnalyticsBuilderObject(new LinkedHashMap<String, Object>(mFields));
        }
    }
}
