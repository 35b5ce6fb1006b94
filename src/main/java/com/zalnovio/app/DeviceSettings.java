/*
 * Treats a device as a tablet when its smallest screen width is at least 600dp, so rotation never
 * changes the answer.
 */
package com.zalnovio.app;

import android.content.res.Resources;

public class DeviceSettings {
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }
}
