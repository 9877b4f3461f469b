/*
 * An app drawer grid preference that also rescales the drawer icons. After the base class stores
 * the new size, it compares the chosen row count with the default. More rows shrink icon text and
 * image size by the same factor; otherwise both scale keys are removed so their defaults apply
 * again.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.util.AttributeSet
import com.cyrovel.launcher.settings.GridSize2D
import com.android.launcher3.DeviceProfile
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.Utilities

class DrawerGridSizePreference(context: Context, attrs: AttributeSet?) :
    GridSizePreference(context, attrs) {
    override val gridSize: GridSize2D
        get() = Utilities.getAccelPreference(context).drawerGridSize

    private val invariantDeviceProfile: InvariantDeviceProfile
        get() = LauncherAppState.getIDP(context)

    val deviceProfile: DeviceProfile
        get() = invariantDeviceProfile.getDeviceProfile(context)

    override fun setSize(rows: Int, columns: Int) {
        super.setSize(rows, columns)

        val initialRows = defaultSize.first

        // Computed as cell height × default rows ÷ rows in integer math, then divided by the cell
        // height. Example: height 100, 5 default rows, 6 rows gives 500/6 = 83, so about 0.83. A
        // row count of 0 counts as the default, giving 1.0.
        val newScale = (deviceProfile.drawerCellSizeOriginal.y * initialRows /
                (if (rows == 0) initialRows else rows)).toFloat() / deviceProfile.drawerCellSizeOriginal.y

        val prefs = Utilities.getPrefs(context).edit()
        // Only more rows than the default scales icons down; equal or fewer rows reset both keys.
        if (rows - initialRows > 0) {
            // Scale down the icon text size
            prefs.putFloat("pref_allAppsIconTextScale", newScale)
            // Scale down the icon image size
            prefs.putFloat("pref_allAppsIconSize", newScale)
            prefs.apply()
        } else {
            // Reset the icon text scale and image size to the default
            prefs.remove("pref_allAppsIconTextScale")
            prefs.remove("pref_allAppsIconSize")
            prefs.apply()
        }

    }
}
