/*
 * Keeps the latest flags for each UI state in a SparseIntArray. Each update stores that state's
 * flags and ORs the flags of all states. It then sets or clears the light navigation bar bit on
 * the window's decor view, keeping the other visibility bits.
 */
package com.android.launcher3.util;

import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;

/**
 * The look of the system bars over the launcher, as its parts ask for it: each part (a UI state) gives its flags, and
 * the bars follow all the flags that the parts give.
 */
public class SystemUiController {

    /** The navigation bar sits over a light part: its icons turn dark. */
    public static final int FLAG_LIGHT_NAV = 1;

    private final Window mWindow;
    private final SparseIntArray mStates = new SparseIntArray();

    public SystemUiController(Window window) {
        mWindow = window;
    }

    public void updateUiState(int uiState, int flags) {
        // put replaces the state's earlier flags, so passing 0 withdraws its request. For example,
        // state 1 with FLAG_LIGHT_NAV and state 2 with 0 still gives a light navigation bar.
        mStates.put(uiState, flags);
        int all = 0;
        for (int i = 0; i < mStates.size(); i++) {
            all |= mStates.valueAt(i);
        }
        View decor = mWindow.getDecorView();
        // The bit is cleared first, so it ends up off when no state asks for it.
        int visibility = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        if ((all & FLAG_LIGHT_NAV) != 0) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(visibility);
    }
}
