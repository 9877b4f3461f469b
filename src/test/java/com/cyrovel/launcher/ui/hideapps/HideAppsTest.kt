/*
 * Checks the screen that picks apps to hide from the drawer: its letter-headed list and index bar,
 * its search box, its paged layout, and how taps on cells change the hidden-app set in
 * AccelPreference. Apps are registered in Robolectric's package manager as launcher activities,
 * then the launcher and the hide-apps screen are both started. The helpers poll the main looper
 * until the screen's list, which fills after setup, reaches the expected row count. Hidden apps
 * are stored and compared as the string form of their ComponentKey for the current user.
 */
package com.cyrovel.launcher.ui.hideapps

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.os.UserHandle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Utilities
import com.android.launcher3.util.ComponentKey
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.custom.HideAppListAdapter
import com.cyrovel.launcher.forgetTheGrid
import com.cyrovel.launcher.preference.AccelPreference
import com.nitro.launcher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The screen that hides apps from the drawer, as the drawer's menu opens it. */
@RunWith(RobolectricTestRunner::class)
class HideAppsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val preference get() = AccelPreference.getInstance(app)

    @After
    fun tearDown() = forgetTheGrid()

    /**
     * Registers each label as activity Main in package com.example plus the lower-cased label,
     * with a MAIN/LAUNCHER filter so launcher queries find it; returns the components in argument
     * order, which tests destructure.
     */
    private fun install(vararg labels: String): List<ComponentName> = labels.map { label ->
        val component = ComponentName("com.example.${label.lowercase()}", "Main")
        val packageManager = shadowOf(app.packageManager)
        // nonLocalizedLabel becomes the title that the list and the drawer show.
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label
        packageManager.addIntentFilterForActivity(
            component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        component
    }

    /**
     * The same form as the entries in hiddenAppSet, so a set of these strings can be compared to
     * it directly.
     */
    private fun key(component: ComponentName) = ComponentKey(component, Process.myUserHandle()).toString()

    /**
     * Polls for up to ten seconds, draining the main looper and sleeping 10 ms between checks, so
     * results posted from other threads arrive; check() throws IllegalStateException "timed out"
     * once time runs out.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The launcher as Home starts it, then the hide-apps screen with its first list. */
    private fun open(): Pair<org.robolectric.android.controller.ActivityController<AccelLauncher>, HideAppsActivity> {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)
        // Kept as a controller so a test can later stop and resume the launcher.
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java, home).setup()
        val screen = Robolectric.buildActivity(HideAppsActivity::class.java, Intent(app, HideAppsActivity::class.java))
            .setup().get()
        return launcher to screen
    }

    /**
     * Waits for at least one row, since the adapter fills only after the activity is set up.
     */
    private fun HideAppsActivity.rows(): HideAppListAdapter {
        val adapter = findViewById<RecyclerView>(R.id.hide_apps_recycler).adapter as HideAppListAdapter
        until { adapter.itemCount > 0 }
        return adapter
    }

    private fun HideAppsActivity.search(text: String, rows: Int) {
        // The new text filters the list; the wait is for the exact row count, header rows
        // included, that the query should leave.
        findViewById<EditText>(R.id.editext_search).setText(text)
        until { hideAppListAdapter.itemCount == rows }
    }

    /** The cell of the app with this label in the list. */
    private fun HideAppsActivity.cell(label: String): View {
        val list = findViewById<RecyclerView>(R.id.hide_apps_recycler)
        // Idles first so the RecyclerView has laid out its rows before they are walked.
        shadowOf(Looper.getMainLooper()).idle()
        // Collects the cells inside every row's flow; single() fails unless exactly one visible
        // cell carries the label.
        return (0 until list.childCount).flatMap { row ->
            val flow = list.getChildAt(row).findViewById<ViewGroup>(R.id.drawer_item_flow)
            (0 until flow.childCount).map { flow.getChildAt(it) }
        }.single { it.visibility == View.VISIBLE && (it.findViewById<BubbleTextView>(R.id.icon).text.toString() == label) }
    }

    private fun View.tap() {
        findViewById<View>(R.id.icon).performClick()
    }

    @Test
    fun tappedAppsLeaveTheDrawerAndSearchNarrowsTheList() {
        val (zeta, alpha, beta) = install("Zeta", "alpha", "Beta")
        val (launcher, screen) = open()
        val rows = screen.rows()
        // The app's own "Launcher" entry adds the L header, and lower-case "alpha" sorts under A.
        assertEquals(listOf("A", "B", "L", "Z"), rows.mHeaderList.map { it.string })

        screen.cell("alpha").tap()
        screen.cell("Beta").tap()
        val alphaCell = screen.cell("alpha")
        assertTrue(alphaCell.findViewById<CheckBox>(R.id.check).isChecked)
        // A tapped cell is checked and its icon dimmed to half opacity; each tap is stored at
        // once.
        assertEquals(0.5f, alphaCell.findViewById<View>(R.id.icon).alpha)
        assertEquals(setOf(key(alpha), key(beta)), preference.hiddenAppSet)

        // After the launcher is stopped and resumed, its drawer holds only the entries not hidden,
        // "Launcher" and "Zeta", in name order.
        launcher.pause().stop()
        launcher.restart().resume()
        launcher.get().findViewById<View>(R.id.all_apps_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = launcher.get().findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        assertEquals(listOf("Launcher", "Zeta"), (0 until grid.childCount).map { (grid.getChildAt(it) as BubbleTextView).text.toString() })

        // A second tap on a hidden app takes it out of the set again.
        screen.cell("Beta").tap()
        assertEquals(setOf(key(alpha)), preference.hiddenAppSet)

        // "ze" matches only Zeta, leaving one row under the Z header.
        screen.search("ze", 1)
        assertEquals(listOf("Z"), rows.mHeaderList.map { it.string })
        // The cell's tag is the AppInfo of the installed Zeta component.
        assertEquals(zeta, (screen.cell("Zeta").tag as com.android.launcher3.AppInfo).componentName)
        // Spaces alone bring back all four rows.
        screen.search("   ", 4)
    }

    @Test
    fun inPagesEachPageHoldsTheDrawerGridAndATapHidesTheApp() {
        // The paged style with a 2x2 grid; forgetTheGrid runs after the commit so the new grid is
        // read.
        preference.isHorizontalAppDrawer = true
        Utilities.getPrefs(app).edit().putInt("pref_numColsDrawer", 2).putInt("pref_numRowsDrawer", 2).commit()
        forgetTheGrid()
        // Four apps plus the app's own entry make five, so there are two pages: four cells, then
        // one.
        val apps = install("Delta", "Echo", "Golf", "Hotel")
        val (_, screen) = open()
        val pager = screen.findViewById<ViewPager>(R.id.all_apps_tabs_view_pager)
        // Waits until the adapter counts two pages and both exist as pager children.
        until { pager.adapter!!.count == 2 && pager.childCount == 2 }
        val pages = (0 until 2).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.list) }
            .sortedByDescending { it.adapter!!.itemCount }
        assertEquals(listOf(4, 1), pages.map { it.adapter!!.itemCount })
        // In the paged style the single list is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.hide_apps_recycler).visibility)

        // The full page's first cell is Delta, the first installed app in name order.
        val cell = pages[0].getChildAt(0)
        cell.findViewById<View>(R.id.icon).performClick()
        assertEquals(setOf(key(apps[0])), preference.hiddenAppSet)
        assertTrue(cell.findViewById<CheckBox>(R.id.check).isChecked)
    }

    @Test
    fun rowsSplitALetterAtTheColumnsAndTheIndexBarScrollsToItsSection() {
        // Four apps under A, one starting with a digit, and ten apps named B to K plus "ox", one
        // per letter.
        install("Ant", "Ape", "Asp", "Auk", "9lives", *("BCDEFGHIJK".map { "${it}ox" }.toTypedArray()))
        val (_, screen) = open()
        val rows = screen.rows()
        // The digit-led app sits under a clock icon header placed first; the four A apps do not
        // fit one row, so A takes two rows and only the second is marked isChild.
        assertEquals(listOf(R.drawable.ic_clock, "A", "A", "B"), rows.mHeaderList.take(4).map { it.string })
        assertEquals(listOf(false, false, true, false), rows.mHeaderList.take(4).map { it.isChild })
        assertEquals(R.drawable.ic_clock, rows.sections[0])
        // Section 2 (B) starts at position 3, and position 2, the second A row, belongs to section
        // 1.
        assertEquals(3, rows.getPositionForSection(2))
        assertEquals(1, rows.getSectionForPosition(2))

        val list = screen.findViewById<RecyclerView>(R.id.hide_apps_recycler)
        shadowOf(Looper.getMainLooper()).idle()
        // The last row, under K, starts off-screen and has no bound view holder.
        assertNull(list.findViewHolderForAdapterPosition(rows.itemCount - 1))
        val time = SystemClock.uptimeMillis()
        // A tap near the bottom right corner, over the index bar's last letters, scrolls the list
        // until the last row is bound.
        val x = list.width - 20f
        val y = list.height - 30f
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(list.findViewHolderForAdapterPosition(rows.itemCount - 1))
    }

    @Test
    @Config(qualifiers = "w200dp")
    fun aScreenWithRoomForOneColumnShowsOneAppARow() {
        install("Ant", "Ape")
        val (_, screen) = open()
        val rows = screen.rows()
        assertEquals(listOf(listOf("Ant"), listOf("Ape")),
            rows.mHeaderList.filter { it.string == "A" }.map { row -> row.mInfo.map { it.title.toString() } })
        assertEquals(View.VISIBLE, screen.cell("Ape").visibility)
    }

    @Test
    fun aSearchWithoutMatchesShowsTheEmptyViewInsteadOfTheList() {
        // With the app's own entry, an empty query lists two rows: Launcher and Zeta.
        install("Zeta")
        val (_, screen) = open()
        screen.rows()
        screen.search("qq", 0)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.hide_apps_recycler).visibility)
        screen.search("", 2)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.hide_apps_recycler).visibility)
    }

    @Test
    fun aComponentKeyComesBackFromItsString() {
        // Uses user 10, not the current user, so the round trip must carry the user through the
        // string.
        val key = ComponentKey(ComponentName("com.example.zeta", "com.example.zeta.Main"), UserHandle.of(10))
        assertEquals(key, ComponentKey(app, key.toString()))
    }
}
