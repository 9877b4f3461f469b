/*
 * Fixed instances, one per home-screen state, each holding the drawer's vertical progress and the
 * overview scrim alpha. LauncherStateManager reads the progress when it moves to a state.
 */
package com.android.launcher3;

/**
 * A state of the home screen, with how far the app drawer is pulled up in it.
 */
public class LauncherState {

    /**
     * NORMAL, BACKGROUND_APP and SEARCH_VIEW hold the same values, so they differ only as
     * instances and must be compared by identity, not by their numbers.
     */
    public static final LauncherState NORMAL = new LauncherState(1f, 0f);
    public static final LauncherState ALL_APPS = new LauncherState(0f, 0f);
    /**
     * OVERVIEW keeps the drawer closed and gives the scrim half alpha.
     */
    public static final LauncherState OVERVIEW = new LauncherState(1f, 0.5f);
    public static final LauncherState BACKGROUND_APP = new LauncherState(1f, 0f);
    /** The search screen over the home screen, the drawer closed. */
    public static final LauncherState SEARCH_VIEW = new LauncherState(1f, 0f);

    private final float mVerticalProgress;
    private final float mOverviewScrimAlpha;

    private LauncherState(float verticalProgress, float overviewScrimAlpha) {
        mVerticalProgress = verticalProgress;
        mOverviewScrimAlpha = overviewScrimAlpha;
    }

    /**
     * Where the app drawer stands: 0 fully open, 1 closed.
     */
    public float getVerticalProgress(Launcher launcher) {
        return mVerticalProgress;
    }

    public float getOverviewScrimAlpha(Launcher launcher) {
        return mOverviewScrimAlpha;
    }

    /**
     * Bit flags of the parts shown in this state; none of the drawer's interim parts here.
     */
    public int getVisibleElements(Launcher launcher) {
        return 0;
    }
}
