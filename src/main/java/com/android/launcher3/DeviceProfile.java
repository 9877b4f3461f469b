/*
 * Computes every launcher size once, in the constructor, from the display metrics, fixed dp and sp
 * values and the drawer size settings. All sizes are final, so a changed setting needs a new
 * instance, as Launcher.onIdpChanged builds. Only the insets change later, through updateInsets,
 * and getInsets hands out that same Rect.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes of the launcher's parts on this screen, in pixels.
 */
public class DeviceProfile {

    public final InvariantDeviceProfile inv;

    public final int widthPx;
    public final int heightPx;
    public final int availableWidthPx;
    public final int edgeMarginPx;
    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int allAppsIconSizePx;
    public final float allAppsIconTextSizePx;
    public final int allAppsIconDrawablePaddingPx;
    public final int hotseatBarSizePx;
    public final int desiredWorkspaceLeftRightMarginPx;
    public final int cellLayoutPaddingLeftRightPx;
    /** A drawer cell's size before the drawer grid settings scale its icon and label. */
    public final Point drawerCellSizeOriginal;

    private final Rect mHotseatPadding;
    private final Rect mInsets = new Rect();

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        availableWidthPx = widthPx;
        edgeMarginPx = px(dm, TypedValue.COMPLEX_UNIT_DIP, 8);
        iconSizePx = px(dm, TypedValue.COMPLEX_UNIT_DIP, 48);
        iconTextSizePx = px(dm, TypedValue.COMPLEX_UNIT_SP, 12);
        // The drawer grid settings scale the drawer's icons and labels.
        SharedPreferences prefs = Utilities.getPrefs(context);
        // At density 2, 48dp is 96 px; a setting of 1.25 gives 120.
        allAppsIconSizePx = Math.round(iconSizePx * prefs.getFloat("pref_allAppsIconSize", 1f));
        // Kept as a float, so a scaled text size reaches setTextSize without rounding.
        allAppsIconTextSizePx = iconTextSizePx * prefs.getFloat("pref_allAppsIconTextScale", 1f);
        allAppsIconDrawablePaddingPx = px(dm, TypedValue.COMPLEX_UNIT_DIP, 8);
        int hotseatPadding = px(dm, TypedValue.COMPLEX_UNIT_DIP, 8);
        mHotseatPadding = new Rect(0, hotseatPadding, 0, hotseatPadding);
        // At density 2 with normal font scale: 96 + 24 + 2 × 16 = 152 px.
        hotseatBarSizePx = iconSizePx + iconTextSizePx + 2 * hotseatPadding;
        desiredWorkspaceLeftRightMarginPx = px(dm, TypedValue.COMPLEX_UNIT_DIP, 8);
        cellLayoutPaddingLeftRightPx = px(dm, TypedValue.COMPLEX_UNIT_DIP, 8);
        // The cell of all_apps_icon: 8dp above and below the icon, its padding and one line.
        drawerCellSizeOriginal = new Point(widthPx / inv.numColsDrawer, iconSizePx
                + px(dm, TypedValue.COMPLEX_UNIT_DIP, 8) * 2 + allAppsIconDrawablePaddingPx + iconTextSizePx);
    }

    private static int px(DisplayMetrics dm, int unit, float value) {
        // Rounds to the nearest pixel: 8dp at density 2.625 is 21.
        return Math.round(TypedValue.applyDimension(unit, value, dm));
    }

    /**
     * A landscape phone keeps the dock in a bar at the side.
     */
    public boolean isVerticalBarLayout() {
        // A square screen does not count as landscape.
        return widthPx > heightPx;
    }

    public Rect getHotseatLayoutPadding() {
        // Returns the profile's own Rect, so a caller that changes it changes this profile.
        return mHotseatPadding;
    }

    /**
     * The system bars' sizes around the launcher.
     */
    public Rect getInsets() {
        return mInsets;
    }

    public void updateInsets(Rect insets) {
        // Copies the values into the one Rect that getInsets hands out, so earlier holders of it
        // see the update.
        mInsets.set(insets);
    }
}
