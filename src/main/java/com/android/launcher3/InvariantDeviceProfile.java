package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's grid, as the settings set it, for any screen.
 */
public class InvariantDeviceProfile {

    public final int numColsDrawer;
    public final int numRowsDrawer;

    public InvariantDeviceProfile(Context context) {
        SharedPreferences prefs = Utilities.getPrefs(context);
        numColsDrawer = prefs.getInt("pref_numColsDrawer", 4);
        numRowsDrawer = prefs.getInt("pref_numRowsDrawer", 5);
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
