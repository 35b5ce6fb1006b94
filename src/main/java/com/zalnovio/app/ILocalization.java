/*
 * Turns translation keys into display text and formats numbers; AppData implements it and
 * registers itself as the instance.
 */
package com.zalnovio.app;

import org.json.JSONObject;

import java.util.Map;

public interface ILocalization {
    /**
     * Keys come as {$Key} or Key. The custom translation wins over the app's; params fill {$name}.
     */
    public String getTranslatedString(String key, JSONObject customTranslation, Map<String, String> params);

    public String formatNumber(int number);
}
