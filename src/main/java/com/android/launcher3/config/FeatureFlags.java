/*
 * Decides whether the flag toggler row shows, from the build type and the developer-options
 * setting.
 */
package com.android.launcher3.config;

import android.content.Context;

import com.android.launcher3.Utilities;

/**
 * Switches of features still in development.
 */
public final class FeatureFlags {

    /**
     * The settings row that toggles the flags shows on development builds with developer options on.
     */
    public static boolean showFlagTogglerUi(Context context) {
        // On user builds this is false even with developer options on.
        return Utilities.IS_DEBUG_DEVICE && Utilities.isDevelopersOptionsEnabled(context);
    }
}
