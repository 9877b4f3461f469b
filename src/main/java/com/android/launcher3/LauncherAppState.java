/*
 * Keeps one LauncherAppState per process, made lazily on the first getInstance call and tied to
 * the application context. It owns the InvariantDeviceProfile, which getIDP hands out from any
 * context.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * State the launcher keeps for as long as its process runs.
 */
public class LauncherAppState {

    private static LauncherAppState sInstance;

    private final InvariantDeviceProfile mInvariantDeviceProfile;

    private LauncherAppState(Context context) {
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
    }

    /**
     * Synchronized so two threads calling first cannot each build an instance. The application
     * context is kept so that no Activity is held by the singleton.
     */
    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }
}
