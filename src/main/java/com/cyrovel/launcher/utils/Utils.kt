/*
 * Collects helpers for screen themes, paging lists, sorting apps by name and checking whether a
 * package is installed.
 */
package com.cyrovel.launcher.utils

import android.app.Activity
import android.content.pm.PackageManager
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherModel
import com.nitro.launcher.R
import com.prisanex.utils.setLauncherTheme

/**
 * Stateless, so the helpers can be called from any screen.
 */
object Utils {

    /** The theme of the booster's and app lock's screens: blue, or dark when the device is. */
    fun setThemeValue(activity: Activity) = activity.setLauncherTheme(R.style.SettingsTheme_V2_Blue)

    /** The theme of the notification screens: light, or dark when the device is. */
    fun setThemeValuefornotification(activity: Activity) = activity.setLauncherTheme()

    /** The list in pages of size items; with keepShortLast the rest makes a last, shorter page. */
    fun <T> chunk(list: List<T>, size: Int, keepShortLast: Boolean): List<List<T>> =
        list.windowed(size, size, keepShortLast)

    /**
     * Returns a new list sorted by the launcher's app-name comparator, leaving the input list
     * unchanged.
     */
    fun sortByAppName(apps: List<AppInfo>): List<AppInfo> = apps.sortedWith(LauncherModel.getAppNameComparator())

    /**
     * Flags 0 asks for no extra package details. NameNotFoundException is the only sign of absence
     * here, turned into false.
     */
    fun isPackageInstalled(packageName: String, pm: PackageManager): Boolean = try {
        pm.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
