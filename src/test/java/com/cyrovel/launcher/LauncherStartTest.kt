/*
 * Starts the launcher application and its home activity under Robolectric. The tests check the
 * notification channel, the drawer-button preference, the drawer's listing and tap handling, and
 * both restart paths. The home activity is resolved from a MAIN/HOME intent limited to this
 * package and asserted to be AccelLauncher before it is built. install adds launchable activities
 * to the shadow package manager, so the drawer has entries. Apps are hidden through the launcher's
 * preference as ComponentKey strings. AccelApplication.activityHandler tracks live activities,
 * which lets the restart tests see which activities were replaced or finished.
 */
package com.cyrovel.launcher

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherState
import com.android.launcher3.Utilities
import com.android.launcher3.util.ComponentKey
import com.cyrovel.launcher.preference.AccelPreference
import com.nitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {

    /**
     * The cast relies on the manifest's application class, AccelApplication, being the one
     * Robolectric creates.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AccelApplication

    /**
     * setPackage limits resolution to this app's own home activity.
     */
    private fun home() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)

    private fun launch(): AccelLauncher {
        // Resolving first proves that the manifest routes HOME to AccelLauncher.
        val resolved = app.packageManager.resolveActivity(home(), 0)!!.activityInfo
        assertEquals(AccelLauncher::class.java.name, resolved.name)
        return Robolectric.buildActivity(AccelLauncher::class.java, home()).setup().get()
    }

    private fun install(pkg: String, label: String): ComponentName {
        val component = ComponentName(pkg, "$pkg.Main")
        val packageManager = shadowOf(app.packageManager)
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label
        packageManager.addIntentFilterForActivity(
            component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return component
    }

    @Test
    fun startsTheApplicationAndTheHomeScreenWithItsDrawerButton() {
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("accel_notification_channel")
        // The channel already exists after application start, before any activity is launched.
        assertTrue(channel != null)
        val launcher = launch()
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.all_apps_button).visibility)
        assertTrue(launcher in AccelApplication.activityHandler.activities)

        // With the preference set to false, a newly launched launcher hides the drawer button as
        // GONE.
        Utilities.getPrefs(app).edit().putBoolean("pref_show_app_drawer_icon", false).commit()
        assertEquals(View.GONE, launch().findViewById<View>(R.id.all_apps_button).visibility)
    }

    @Test
    fun drawerListsTheVisibleAppsByNameAndStartsTheTappedOne() {
        install("com.example.zeta", "Zeta")
        val alpha = install("com.example.alpha", "alpha")
        val hidden = install("com.example.beta", "Beta")
        // The hidden set holds the ComponentKey string of the component for the current user.
        AccelPreference.getInstance(app).sharedPref.edit()
            .putStringSet("hidden_app_set", setOf(ComponentKey(hidden, Process.myUserHandle()).toString())).commit()

        val launcher = launch()
        assertEquals(View.INVISIBLE, launcher.findViewById<View>(R.id.apps_view).visibility)
        launcher.findViewById<View>(R.id.all_apps_button).performClick()
        // Idling runs the posted state transition into ALL_APPS.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LauncherState.ALL_APPS, launcher.stateManager.state)
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.apps_view).visibility)

        val grid = launcher.findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        val icons = (0 until grid.childCount).map { grid.getChildAt(it) as BubbleTextView }
        // Ordered by name regardless of case: "alpha" before "Launcher" before "Zeta"; the hidden
        // Beta is left out.
        assertEquals(listOf("alpha", "Launcher", "Zeta"), icons.map { it.text.toString() })
        // The grid's span count follows the device profile's drawer column count.
        assertEquals(LauncherAppState.getInstance(app).invariantDeviceProfile.numColsDrawer,
            (grid.layoutManager as GridLayoutManager).spanCount)

        icons[0].performClick()
        assertEquals(alpha, shadowOf(app).nextStartedActivity.component)

        // Back leaves the drawer and returns to NORMAL.
        launcher.onBackPressed()
        assertEquals(LauncherState.NORMAL, launcher.stateManager.state)
    }

    @Test
    fun restartRecreatesTheLauncherAndFinishesTheOtherActivities() {
        val launcher = launch()
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        // restart(true) recreates the launcher and finishes every other tracked activity.
        app.restart(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(other.isFinishing)
        val launchers = AccelApplication.activityHandler.activities.filterIsInstance<AccelLauncher>()
        // A new launcher instance is tracked, and the old one no longer is.
        assertTrue(launchers.isNotEmpty() && launcher !in launchers)
    }

    @Test
    fun restartWithoutRecreatingRestartsTheLauncherProcess() {
        // restart(false) starts the home activity in a cleared task and then kills this process.
        app.restart(false)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AccelLauncher::class.java.name,
            app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
