/*
 * Decides from the system configuration whether the home screen rotates by default.
 */
package com.android.launcher3.states;

import android.content.res.Resources;

/**
 * Whether the home screen turns with the device.
 */
public class RotationHelper {

    /**
     * Rotation is allowed by default on large screens (600dp and wider), not on phones.
     */
    public static boolean getAllowRotationDefaultValue() {
        // Reads the system resources, so the answer depends on the device, not the app's own
        // configuration. For example, 411dp gives false and 800dp gives true.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
