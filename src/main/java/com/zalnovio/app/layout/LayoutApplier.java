/*
 * Walks a view tree and turns each view's whitespace-separated String tag into colours read from
 * the injected app data's colour settings. applyColors recurses depth-first and applyTag parses
 * one tag. The getters resolve a colour name, with an optional state, into an int. Background,
 * corner radii and border are gathered over the whole tag and then combined into one
 * GradientDrawable, so their order within the tag does not matter. Text colour is set on the view
 * at once.
 */
package com.zalnovio.app.layout;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

import org.json.JSONObject;

/**
 * Colours views from the settings' "colors". A view's String tag names its colours: clr_*_bg for
 * the background, clr_*_txt for the text, clr_*_brdr for the border, and round_edges_a_b_c_d for
 * the corners in dp. A colour is "#RRGGBB" or an object of states ("default", "clicked", ...),
 * where a border may also give its "height" in px.
 */
public class LayoutApplier {
    private static final LayoutApplier sInstance = new LayoutApplier();

    public static LayoutApplier getInstance() {
        return sInstance;
    }

    /**
     * Fetched anew on every call rather than cached, so each tag name checked costs an injector
     * lookup.
     */
    private JSONObject colors() {
        return Injector.getInstance().inject(IAppData.class).getColors();
    }

    public void applyColors(View view) {
        // Views without a String tag are left as they are, but their children are still visited.
        if (view.getTag() instanceof String) {
            applyTag(view, (String) view.getTag());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColors(group.getChildAt(i));
            }
        }
    }

    private void applyTag(View view, String tag) {
        Integer background = null;
        String border = null;
        float[] radii = null;
        // Unknown names are skipped. Example: "clr_btn_bg clr_btn_brdr round_edges_4_4_0_0" gives
        // a filled, bordered background with only the two top corners rounded by 4dp.
        for (String name : tag.trim().split("\\s+")) {
            if (name.startsWith("round_edges_")) {
                String[] edges = name.substring("round_edges_".length()).split("_");
                // Eight entries because GradientDrawable takes an x and a y radius per corner, in
                // the order top-left, top-right, bottom-right, bottom-left. Corners not given stay
                // 0, and values past the fourth are ignored. A non-numeric part throws
                // NumberFormatException.
                radii = new float[8];
                for (int i = 0; i < edges.length && i < 4; i++) {
                    radii[2 * i] = radii[2 * i + 1] = Utils.UI.convertDpToPx(Integer.parseInt(edges[i]));
                }
            } else if (!name.startsWith("clr_") || !colors().has(name)) {
                // Only clr_ names that the colours contain go further. round_edges_ names are
                // handled above whether or not the colours list them.
                continue;
            } else if (name.endsWith("_bg")) {
                background = getColorForTag(name, "default");
            } else if (name.endsWith("_brdr")) {
                // Kept by name, because the border's width and its colour are both read from this
                // entry when the drawable is built.
                border = name;
            } else if (name.endsWith("_txt") && view instanceof TextView) {
                ((TextView) view).setTextColor(getColorForTag(name, "default"));
            }
        }
        // A tag with only corner radii, or only a text colour, leaves the view's existing
        // background in place.
        if (background != null || border != null) {
            GradientDrawable drawable = new GradientDrawable();
            // A border without a background gets a transparent fill.
            drawable.setColor(background != null ? background : Color.TRANSPARENT);
            if (radii != null) {
                drawable.setCornerRadii(radii);
            }
            if (border != null) {
                // The width falls back to 1 px when the entry is a plain colour string or has no
                // "height".
                drawable.setStroke(getBorderHeightForTag(border, "default", 1), getColorForTag(border, "default"));
            }
            view.setBackground(drawable);
        }
    }

    /**
     * A string entry is parsed directly. An object entry uses the requested state, falling back to
     * "default". Anything else, including a missing name or a missing default, gives transparent.
     * Example: {"default":"#000000","clicked":"#FFFFFF"} with state "pressed" gives black.
     * Color.parseColor throws IllegalArgumentException on a malformed string.
     */
    public int getColorForTag(String tag, String state) {
        Object value = colors().opt(tag);
        if (value instanceof JSONObject) {
            JSONObject states = (JSONObject) value;
            value = states.has(state) ? states.opt(state) : states.opt("default");
        }
        return value instanceof String ? Color.parseColor((String) value) : Color.TRANSPARENT;
    }

    /**
     * Unlike getColorForTag, a name absent from the colours gives the caller's default rather than
     * transparent.
     */
    public int getBorderColorForTag(String tag, String state, int defaultColor) {
        return colors().has(tag) ? getColorForTag(tag, state) : defaultColor;
    }

    /**
     * Only an object entry can carry a height. A string entry or a missing name gives
     * defaultHeight.
     */
    public int getBorderHeightForTag(String tag, String state, int defaultHeight) {
        JSONObject states = colors().optJSONObject(tag);
        return states != null ? states.optInt("height", defaultHeight) : defaultHeight;
    }
}
