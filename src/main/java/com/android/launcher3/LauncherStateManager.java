/*
 * Records the current LauncherState, NORMAL at first, and on goToState passes that state's
 * vertical progress to the launcher's drawer controller.
 */
package com.android.launcher3;

/**
 * Holds the launcher's state and moves the app drawer to match it.
 */
public class LauncherStateManager {

    private final Launcher mLauncher;
    private LauncherState mState = LauncherState.NORMAL;

    public LauncherStateManager(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherState getState() {
        return mState;
    }

    public void goToState(LauncherState state) {
        mState = state;
        // The controller's views must be set up before this call. ALL_APPS, for example, sends 0
        // and opens the drawer fully.
        mLauncher.getAllAppsController().setProgress(state.getVerticalProgress(mLauncher));
    }
}
