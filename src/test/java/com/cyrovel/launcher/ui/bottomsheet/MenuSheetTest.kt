/*
 * Checks the menu sheet that a long press on the open app drawer raises, with the launcher driven
 * under Robolectric. Each test starts the launcher as Home, opens the drawer through its all-apps
 * button, long-presses the drawer list and taps one of the sheet's buttons. It then checks the
 * stored drawer style, the intent that was started, or whether the sheet has left the drag layer.
 * forgetTheGrid runs after every test, and also right after a test writes the drawer's column and
 * row prefs, before the launcher is built.
 */
package com.cyrovel.launcher.ui.bottomsheet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Utilities
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.forgetTheGrid
import com.cyrovel.launcher.installLaunchable
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.ui.hideapps.HideAppsActivity
import com.nitro.launcher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app drawer's menu sheet, from a long press on the open drawer. */
@RunWith(RobolectricTestRunner::class)
class MenuSheetTest {

    /**
     * A getter, so each use reads the application of the running test, since Robolectric makes a
     * fresh one per test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = forgetTheGrid()

    /**
     * The Home intent is limited to the app's own package; setup() takes the activity through
     * create, start and resume before the all-apps button is clicked.
     */
    private fun openDrawer(): AccelLauncher {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java, home).setup().get()
        launcher.findViewById<View>(R.id.all_apps_button).performClick()
        return launcher
    }

    /** Holds a finger on the drawer below its last row, then lifts it. */
    private fun AccelLauncher.longPressDrawer(): CustomBottomSheet {
        val apps = findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        val time = SystemClock.uptimeMillis()
        val x = apps.width / 2f
        // Ten pixels above the list's bottom edge, so the press hits no app cell.
        val y = apps.height - 10f
        apps.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Moves the main looper's clock past the long-press timeout, with a 10 ms margin, so the
        // long-press callback fires while the finger is still down; without this the UP would
        // count as a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
        // The UP reuses the DOWN's down time, so both events form one gesture.
        apps.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // single() fails the test if the press raised no sheet or more than one.
        return dragLayer.children.filterIsInstance<CustomBottomSheet>().single()
    }

    /**
     * Drains the main looper after the click so posted work, such as the sheet closing itself, has
     * run before the caller checks.
     */
    private fun CustomBottomSheet.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun itsItemsSwitchTheDrawerOpenSettingsAndHideApps() {
        val launcher = openDrawer()
        var sheet = launcher.longPressDrawer()
        assertEquals("Switch to horizontal view", sheet.findViewById<TextView>(R.id.text_toggle_app_drawer).text)
        sheet.tap(R.id.btn_toggle_app_drawer)
        // A null parent means the sheet removed itself from the drag layer after the switch.
        assertNull(sheet.parent)
        // The first label offered the horizontal view, so after one switch the stored flag is
        // true.
        assertTrue(AccelPreference.getInstance(app).isHorizontalAppDrawer)

        sheet = launcher.longPressDrawer()
        // A new sheet reads the stored style again, so its label has flipped.
        assertEquals("Switch to vertical view", sheet.findViewById<TextView>(R.id.text_toggle_app_drawer).text)
        sheet.tap(R.id.btn_accel_settings)
        // nextStartedActivity takes the oldest intent started and removes it, so the settings
        // intent is consumed before the hide-apps one is read.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals("android.intent.action.APPLICATION_PREFERENCES", settings.action)
        assertEquals(app.packageName, settings.`package`)

        launcher.longPressDrawer().tap(R.id.btn_hide_apps)
        assertEquals(HideAppsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSwitchShowsTheDrawerInPagesSidewaysAndBackAsAList() {
        val labels = listOf("Alarm", "Books", "Camera", "Drive")
        labels.forEach { installLaunchable(app, "com.example.${it.lowercase()}", it) }
        // The app's own entry makes the fifth, last by name.
        val drawer = labels + app.getString(R.string.derived_app_name)
        // A 2 by 2 grid gives four cells per page in the paged style, so the five entries need two
        // pages; commit() writes synchronously.
        Utilities.getPrefs(app).edit().putInt("pref_numColsDrawer", 2).putInt("pref_numRowsDrawer", 2).commit()
        // Runs after the prefs are written and before the launcher is built, so the drawer starts
        // with the new grid.
        forgetTheGrid()
        val launcher = openDrawer()
        val apps = launcher.findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        /** The labels in the drawer's view, row by row. */
        fun shown() = apps.children.filter { it.isVisible && it.left >= 0 && it.right <= apps.width }
            .sortedWith(compareBy({ it.top }, { it.left })).map { (it as TextView).text.toString() }.toList()
        // Switches the style, leaves the drawer with Back and opens it again; idle() lets the
        // reopened drawer lay out before shown() reads it.
        fun switchAndReopen() {
            launcher.longPressDrawer().tap(R.id.btn_toggle_app_drawer)
            launcher.onBackPressed()
            launcher.findViewById<View>(R.id.all_apps_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // In the list style all five entries are visible in name order, the app's own entry last.
        assertEquals(drawer, shown())

        switchAndReopen()
        // Paged, only the first page's four labels lie inside the view's width; cells on the
        // second page fall outside it and shown() drops them.
        assertEquals(labels, shown())
        // A horizontal fling at 2000 px/s, then two seconds of looper time so the scroll settles
        // on the second page, which holds only the fifth entry.
        apps.fling(2000, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(drawer.last()), shown())

        switchAndReopen()
        assertEquals(drawer, shown())
    }

    @Test
    fun aForcedOpenSheetIgnoresCloseUntilAnotherResultReleasesIt() {
        val launcher = openDrawer()
        val sheet = launcher.longPressDrawer()
        val menu = launcher.fragmentManager.findFragmentById(R.id.sheet_prefs)
        // setForceOpen is a private Runnable field of the menu fragment, read by reflection and
        // run to put the sheet into its forced-open state.
        val forceOpen = CustomBottomSheet.MenuFragment::class.java.getDeclaredField("setForceOpen")
        (forceOpen.apply { isAccessible = true }.get(menu) as Runnable).run()
        sheet.tap(R.id.btn_toggle_app_drawer)
        // The switch button closes the sheet otherwise; while it is forced open, the sheet stays
        // attached to the drag layer.
        assertSame(launcher.dragLayer, sheet.parent)

        // A result delivered to the fragment, here request code 1 with RESULT_OK and no data,
        // releases the forced-open state, so the next tap closes the sheet.
        menu.onActivityResult(1, Activity.RESULT_OK, null)
        sheet.tap(R.id.btn_toggle_app_drawer)
        assertNull(sheet.parent)
    }
}
