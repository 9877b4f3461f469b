/*
 * Shifts the drawer view down by progress times the screen height and passes the same progress to
 * the scrim. setupViews must run before setProgress, since setProgress uses both views.
 */
package com.android.launcher3.allapps;

import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.views.ScrimView;

/**
 * Moves the app drawer and its scrim: progress 0 is fully open, 1 closed.
 */
public class AllAppsTransitionController {

    private final Launcher mLauncher;
    private View mAppsView;
    private ScrimView mScrimView;

    public AllAppsTransitionController(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * How far the drawer travels from open to closed: the screen's height.
     */
    public float getShiftRange() {
        return mLauncher.getDeviceProfile().heightPx;
    }

    public void setupViews(View appsView, ScrimView scrimView) {
        mAppsView = appsView;
        mScrimView = scrimView;
    }

    public void setProgress(float progress) {
        mAppsView.setTranslationY(progress * getShiftRange());
        // At 1 the drawer is a full screen below, so it is hidden. A height of 2000 px at progress
        // 0.5 shifts it 1000 px.
        mAppsView.setVisibility(progress >= 1 ? View.INVISIBLE : View.VISIBLE);
        mScrimView.setProgress(progress);
    }
}
