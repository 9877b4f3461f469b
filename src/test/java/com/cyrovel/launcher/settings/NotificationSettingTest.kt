/*
 * Drives the notification sub-settings screen under Robolectric. setUp installs three fake
 * launchable apps, loads them into the launcher model and opens the activity. Each test then reads
 * the three pager pages and their tabs through small view helpers, and makes choices by clicking
 * list rows. Results are checked in AccelPreference, in the tab icons and in the notification that
 * the started NotificationService posts. The pages fill their lists asynchronously, so until polls
 * against a real-time limit while advancing the paused main looper, and assertions only run once a
 * page shows the expected kind of row.
 */
package com.cyrovel.launcher.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.launcher3.LauncherModel
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.notification.NotificationService
import com.cyrovel.launcher.preference.AccelPreference
import com.google.android.material.tabs.TabLayout
import com.nitro.launcher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Choosing the permanent notification's three tools, as the settings row opens the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class NotificationSettingTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = AccelPreference.getInstance(app)
    private lateinit var screen: ActivityController<NotificationSubSettingActivity>
    /**
     * Keyed by app label and filled by install, so a test can check with assertSame that a tab
     * shows exactly the drawable the package manager was given.
     */
    private val icons = mutableMapOf<String, BitmapDrawable>()
    /**
     * The tool titles in the order page 0 must list them; the first test compares the whole list,
     * so order matters.
     */
    private val tools = listOf("Wifi", "Booster", "Data", "FlashLight", "Airplane", "Vibrate", "Silent", "Battery",
        "Bluetooth", "Location")

    @Before
    fun setUp() {
        // Apps must be installed before loadDrawerApps runs, and both must happen before the
        // activity is built, or the app lists would have nothing to show.
        listOf("Notes", "Maps", "Alarm").forEach(::install)
        // The device's icon of this app, which the drawer lists too.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, icons["Maps"])
        // The launcher's load of the apps, which the app slots list.
        LauncherModel.loadDrawerApps(app)
        // setup() runs create, start and resume, so the pager and its fragments exist when each
        // test begins.
        screen = Robolectric.buildActivity(NotificationSubSettingActivity::class.java,
            Intent(app, NotificationSubSettingActivity::class.java)).setup()
    }

    @After
    fun tearDown() {
        // Ending the activity after every test keeps its fragments and pending loads from running
        // into the next test.
        screen.pause().stop().destroy()
    }

    /**
     * For example, "Maps" gives com.example.maps; the last test builds one this way for a package
     * that is never installed.
     */
    private fun pkg(label: String) = "com.example.${label.lowercase()}"

    /**
     * Registers a package with a label, a blank 48x48 bitmap icon and a MAIN/LAUNCHER activity, so
     * the app counts both as installed and as launchable.
     */
    private fun install(label: String) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = pkg(label)
            applicationInfo = ApplicationInfo().apply { packageName = pkg(label); nonLocalizedLabel = label }
        })
        icons[label] = BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
        packages.setApplicationIcon(pkg(label), icons[label])
        val component = ComponentName(pkg(label), "${pkg(label)}.Main")
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = label
        packages.addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Runs main-looper work that is posted now or due within the next 20 ms of fake time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Alternates looper idling with a 10 ms real sleep so background work can post back, and fails
     * with "timed out" once 5 s of wall-clock time have passed.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    private val tabs get() = screen.get().findViewById<TabLayout>(R.id.tab_layout)

    private fun tabIcon(i: Int) = tabs.getTabAt(i)!!.icon!!

    private fun fragment(i: Int): NotificationFragment {
        // The adapter holds the three fragments as fields; index i picks the fragment of page i.
        val pager = screen.get().findViewById<ViewPager>(R.id.viewpager).adapter as NotificationPagerAdapter
        return listOf(pager.notificationFragment1, pager.notificationFragment2, pager.notificationFragment3)[i]
    }

    private fun page(i: Int) = fragment(i).requireView()

    private fun rows(page: Int): List<View> {
        val list = page(page).findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.title).text.toString()

    private fun titles(page: Int) = rows(page).map(::title)

    /**
     * first throws if no laid-out row has that title, so callers wait with listing or until before
     * they call this.
     */
    private fun radio(page: Int, title: String) = rows(page).first { title(it) == title }.findViewById<RadioButton>(R.id.radio)

    /** The page once it lists the given kind of choice. */
    private fun listing(page: Int, tools: Boolean): List<String> {
        // A page counts as a tool list exactly when it contains "Wifi", so passing tools = false
        // waits until the app rows have replaced the tool rows.
        until { titles(page).isNotEmpty() && (titles(page).contains("Wifi") == tools) }
        return titles(page)
    }

    private fun choose(page: Int, title: String) {
        // The whole row is clicked, not the radio button, and idle then runs whatever the click
        // posted.
        rows(page).first { title(it) == title }.performClick()
        idle()
    }

    /** The slot texts of the notification that the service posts after a choice. */
    private fun notificationSlots(): List<String> {
        // nextStartedService removes the intent it returns from the queue, so each call reads the
        // start caused by the latest choice, and the assertion fails if that start was for another
        // service.
        val start = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, start.component!!.className)
        // The test runs the service itself with the captured intent (flags 0, start id 1), then
        // inflates its last foreground notification into a throwaway FrameLayout to read the three
        // slot texts.
        val service = Robolectric.buildService(NotificationService::class.java, start).create().startCommand(0, 1)
        val views = shadowOf(service.get()).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        service.destroy()
        return listOf(R.id.text_notification_first, R.id.text_notification_second, R.id.text_notification_third)
            .map { views.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun choosesToolsAndAppsForTheSlotsAndResets() {
        assertEquals(3, tabs.tabCount)
        val defaults = listOf(R.drawable.ic_baseline_signal_wifi_4_bar_24, R.drawable.nflash, R.drawable.ic_silent_off)
        // The defaults are Wifi, FlashLight and Silent; the icons are compared by the resource id
        // that the shadow records for each drawable.
        assertEquals(defaults, (0..2).map { shadowOf(tabIcon(it)).createdFromResId })

        assertEquals(tools, listing(0, tools = true))
        assertTrue(radio(0, "Wifi").isChecked)
        // FlashLight and Silent are held by pages 1 and 2, so page 0 disables them, while its own
        // Wifi stays enabled and checked.
        assertEquals(listOf("FlashLight", "Silent"),
            tools.filter { !radio(0, it).isEnabled })

        choose(0, "Bluetooth")
        assertEquals("Bluetooth", pref.notifyTools1.title)
        assertTrue(radio(0, "Bluetooth").isChecked)
        assertFalse(radio(0, "Wifi").isChecked)
        assertEquals(R.drawable.ic_bluetooth_off, shadowOf(tabIcon(0)).createdFromResId)
        assertEquals("Bluetooth", notificationSlots()[0])

        // Spinner position 1 switches page 1 from tools to apps; listing then waits until the rows
        // no longer include Wifi.
        page(1).findViewById<Spinner>(R.id.spinner).setSelection(1)
        val apps = listing(1, tools = false)
        // containsAll, not equals, because the drawer load may list other launchable apps besides
        // the three installed here.
        assertTrue(apps.containsAll(listOf("Alarm", "Maps", "Notes")))
        assertEquals(apps.sorted(), apps)
        choose(1, "Maps")
        // An app choice stores the label as title, the type "application", two nulls and the
        // package name.
        assertEquals(NotificationModel("Maps", "application", null, null, pkg("Maps")), pref.notifyTools2)
        assertSame(icons["Maps"], tabIcon(1))
        // Slot three still shows the default Silent, as page 2 was never touched.
        assertEquals(listOf("Bluetooth", "Maps", "Silent"), notificationSlots())

        shadowOf(screen.get()).clickMenuItem(R.id.menu_reset)
        assertEquals(listOf("Wifi", "FlashLight", "Silent"), listOf(pref.notifyTools1, pref.notifyTools2, pref.notifyTools3).map { it.title })
        // Reset restores both the stored tools and the tab icons to the three defaults.
        assertEquals(defaults, (0..2).map { shadowOf(tabIcon(it)).createdFromResId })
    }

    @Test
    fun aChoiceReloadsTheOtherPages() {
        // Page 2 holds Silent, so Wifi, held by page 0, is disabled there while Bluetooth is still
        // free.
        listing(2, tools = true)
        assertFalse(radio(2, "Wifi").isEnabled)
        assertTrue(radio(2, "Bluetooth").isEnabled)

        listing(0, tools = true)
        choose(0, "Bluetooth")
        // Taking Bluetooth on page 0 reloads the other pages asynchronously: there Bluetooth
        // becomes disabled and Wifi is freed, while page 2 keeps Silent.
        until { !radio(2, "Bluetooth").isEnabled }
        assertTrue(radio(2, "Wifi").isEnabled)
        assertTrue(radio(2, "Silent").isChecked)
        until { !radio(1, "Bluetooth").isEnabled }
        assertTrue(radio(1, "Wifi").isEnabled)

        // The reset reloads every page, the one of its change path too.
        shadowOf(screen.get()).clickMenuItem(R.id.menu_reset)
        // After the reset, page 1 frees Bluetooth and disables Wifi again, because page 0 is back
        // on Wifi.
        until { radio(1, "Bluetooth").isEnabled }
        assertFalse(radio(1, "Wifi").isEnabled)

        // Rotated, the restored pages still reload each other.
        screen.recreate()
        listing(0, tools = true)
        choose(0, "Location")
        until { !radio(2, "Location").isEnabled }
    }

    @Test
    fun aPageReloadsTheKindOfChoiceItsSpinnerShows() {
        page(2).findViewById<Spinner>(R.id.spinner).setSelection(1)
        listing(2, tools = false)
        listing(0, tools = true)
        choose(0, "Bluetooth")
        // Waiting for the page's job to complete proves the reload ran, and Maps still being
        // listed shows the reload kept the spinner's app choice.
        until { fragment(2).job!!.isCompleted }
        assertTrue(titles(2).contains("Maps"))
    }

    @Test
    fun anAppSinceUninstalledOpensTheScreenWithoutItsIconAndLeavingWhileLoadingCrashesNothing() {
        // Stores an app slot for a package that was never installed, before this second screen
        // opens.
        pref.notifyTools2 = NotificationModel("Gone", "application", null, null, pkg("Gone"))
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // An exception thrown in posted work reaches the thread's uncaught handler rather than
        // failing the test, so such exceptions are collected here and asserted empty at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val other = Robolectric.buildActivity(NotificationSubSettingActivity::class.java,
                Intent(app, NotificationSubSettingActivity::class.java)).setup()
            // The missing package leaves tab 1 without an icon instead of failing to open the
            // screen.
            assertEquals(null, other.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.icon)
            // A choice reloads the other pages; the user leaves before they have run.
            val list = other.get().supportFragmentManager.fragments.filterIsInstance<NotificationFragment>()
                .first { it.position == 0 }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            until { list.childCount > 0 }
            list.getChildAt(0).performClick()
            // Destroying the screen right after the click means the reloads of the other pages can
            // only run after their views are gone.
            other.pause().stop().destroy()
            // Gives the pending reloads 20 rounds of looper time and real sleep in which to run
            // and throw.
            repeat(20) { idle(); Thread.sleep(10) }
        } finally {
            // Restored in finally, so a failed assertion does not leave the collecting handler on
            // the thread for later tests.
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
