/*
 * Reads the drawer's column and row counts from the settings, 4 and 5 by default, and makes a
 * DeviceProfile from them for a given context. The change callbacks reread the settings and then
 * call onIdpChanged on each running Launcher, which builds a new DeviceProfile from this same
 * object.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyrovel.launcher.AccelApplication;

import java.util.ArrayList;

/**
 * The launcher's grid, as the settings set it, for any screen.
 */
public class InvariantDeviceProfile {

    public int numColsDrawer;
    public int numRowsDrawer;

    public InvariantDeviceProfile(Context context) {
        readSettings(context);
    }

    private void readSettings(Context context) {
        SharedPreferences prefs = Utilities.getPrefs(context);
        numColsDrawer = prefs.getInt("pref_numColsDrawer", 4);
        numRowsDrawer = prefs.getInt("pref_numRowsDrawer", 5);
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }

    /** The drawer grid settings changed: the running launcher takes them. */
    public void onConfigChanged(Context context) {
        readSettings(context);
        // The activity list is copied first, so an activity added or removed during a callback
        // does not disturb the loop.
        for (Activity activity : new ArrayList<>(AccelApplication.Companion.getActivityHandler().getActivities())) {
            if (activity instanceof Launcher) {
                ((Launcher) activity).onIdpChanged();
            }
        }
    }

    /** The dock size changed: the running launcher takes it. */
    public void onDockSizeChanged(Context context) {
        // Rereads all settings and lays out each launcher again, the same as any other change.
        onConfigChanged(context);
    }

    /** The drawer button was turned on or off: the running launcher's dock follows. */
    public void onAppDrawerIconVisibilityChange(Context context) {
        onConfigChanged(context);
    }
}
