/*
 * Provides helpers that tests share for process-wide state. installLaunchable registers a package
 * and a MAIN/LAUNCHER activity in the shadow package manager. The two forget functions null static
 * singletons by reflection: Room's INSTANCE fields and LauncherAppState's sInstance, which would
 * otherwise carry one test's database or grid into the next test's application. Tests call them
 * before building anything that reads those singletons.
 */
package com.cyrovel.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.room.RoomDatabase
import com.android.launcher3.LauncherAppState
import org.robolectric.Shadows.shadowOf

/** Installs the package with a launchable activity pkg.Main, both under the label. */
fun installLaunchable(context: Context, pkg: String, label: String) {
    val packageManager = shadowOf(context.packageManager)
    packageManager.installPackage(PackageInfo().apply {
        packageName = pkg
        // The label is set on the application as well as on the activity, so lookups by either one
        // return it.
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })
    // The activity class is the package name plus ".Main", e.g. com.example.alpha gives
    // com.example.alpha.Main.
    val component = ComponentName(pkg, "$pkg.Main")
    packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label
    packageManager.addIntentFilterForActivity(
        component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** Closes the Room databases kept in these classes' static INSTANCE, which outlive each test's application. */
fun forgetDatabases(vararg types: Class<out RoomDatabase>) {
    for (type in types) {
        val instance = type.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as RoomDatabase?)?.close()
        instance.set(null, null)
    }
}

/** Drops the process's LauncherAppState, whose drawer grid was read from the settings when it was made. */
fun forgetTheGrid() {
    // The field name must match LauncherAppState's private static, or getDeclaredField throws
    // NoSuchFieldException.
    LauncherAppState::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}
