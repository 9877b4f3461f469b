/*
 * Exercises the floating menu end to end: the item list activity where the user keeps between four
 * and eight items checked, the launcher's long press that starts LauncherMenuActivity, and that
 * activity's ring of icons and what each click opens. The selection lives in
 * AccelPreference.floatingMenuList; tests seed it from the catalogue and read it back with
 * stored() or through the checked rows. Every activity goes through start, which records its
 * controller so destroyActivities can end them newest first. Menu icons are told apart by the
 * FloatingMenuItem JSON kept in each view's tag.
 */
package com.cyrovel.launcher.shortcut_menu

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Utilities
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.google.gson.Gson
import com.nitro.launcher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.math.roundToInt

/** The floating menu: the settings screen that chooses its items, and the round menu a long press on the home screen opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FloatingMenuTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = AccelPreference(app)
    /**
     * Controllers in start order; teardown reverses it, so a menu ends before the launcher that
     * opened it.
     */
    private val started = mutableListOf<ActivityController<*>>()
    private val defaults = listOf("Theme", "UI Settings", "Drawer", "Gesture")
    /**
     * The toast text the list shows when a tap would leave the selection outside four to eight
     * items.
     */
    private val refused = "Selection must be at least 4 and at most 8 menu items."

    @After
    fun destroyActivities() = started.reversed().forEach { it.pause().stop().destroy() }

    /**
     * One second of fake main-looper time is enough for posted clicks and list updates to finish.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    /**
     * The HOME category together with this package makes the intent resolve to this launcher.
     */
    private fun launcher() = start(AccelLauncher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName))

    private fun itemList() = start(FloatingMenuListActivity::class.java, FloatingMenuListActivity.getIntent(app))

    /** The catalogue's items of these names, as the item list would store them. */
    private fun catalogue(vararg names: String) =
        Robolectric.buildActivity(FloatingMenuListActivity::class.java).get().floatingOptions.filter { it.name in names }

    private fun FloatingMenuListActivity.rows() = findViewById<RecyclerView>(R.id.floatingMenuList).children.toList()

    private fun View.name() = findViewById<TextView>(R.id.itemName).text.toString()

    private fun FloatingMenuListActivity.checked() =
        rows().filter { it.findViewById<CheckBox>(R.id.chkSelected).isChecked }.map { it.name() }

    private fun FloatingMenuListActivity.tap(name: String) {
        // single fails if the name is missing or appears twice.
        rows().single { it.name() == name }.performClick()
        settle()
    }

    private fun stored() = pref.floatingMenuList.map { it.name }

    /** Holds a finger on the home screen's empty middle, then lifts it: the intent this starts. */
    private fun AccelLauncher.longPressHome(): Intent? {
        val time = SystemClock.uptimeMillis()
        val x = dragLayer.width / 2f
        val y = dragLayer.height / 2f
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Moving fake time past the long-press timeout fires the long press while the finger is
        // still down; the UP event keeps the original down time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
        dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // Null when the press started nothing.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Every child of the container except the centre image imgMain, keyed by the name in its tag
     * JSON; of two icons with the same name, only the last is kept.
     */
    private fun LauncherMenuActivity.icons() = findViewById<ConstraintLayout>(R.id.mainContainer).children
        .filter { it.id != R.id.imgMain }
        .associateBy { Gson().fromJson(it.tag.toString(), FloatingMenuItem::class.java).name }

    @Test
    fun theListShowsTheCatalogueWithTheDefaultsCheckedAndStoresTapsInCatalogueOrder() {
        val list = itemList()
        assertEquals(listOf("Theme", "UI Settings", "Drawer", "Gesture", "Search", "Notification", "App Locker",
            "Night Mode", "Work Mode", "Battery Booster", "Dock Settings", "Usage Mode"), list.rows().map { it.name() })
        // Usage Mode reuses the App Locker icon.
        assertEquals(listOf(R.drawable.ic_ui, R.drawable.ic_uisetting, R.drawable.ic_drawer, R.drawable.ic_gesture,
            R.drawable.ic_pref_search, R.drawable.ic_notification, R.drawable.ic_applock, R.drawable.ic_night,
            R.drawable.ic_workmode, R.drawable.ic_batterys, R.drawable.ic_dock, R.drawable.ic_applock),
            list.rows().map { shadowOf(it.findViewById<ImageView>(R.id.appIcon).drawable).createdFromResId })
        assertEquals(defaults, list.checked())

        list.tap("Night Mode")
        list.tap("Battery Booster")
        val six = defaults + listOf("Night Mode", "Battery Booster")
        assertEquals(six, list.checked())
        // The preference gets the same list the checks show, with the defaults first.
        assertEquals(six, stored())
    }

    @Test
    fun resetStoresTheFourDefaultsAndLeavesOnlyThemChecked() {
        // Seeds five items that are not the defaults, so the reset has something to replace.
        pref.floatingMenuList = catalogue("Search", "Drawer", "Notification", "Night Mode", "Work Mode")
        val list = itemList()
        list.findViewById<View>(R.id.btnMore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Reset is the first item of the overflow popup, and performIdentifierAction runs it as a
        // tap would.
        val reset = popup.menu.getItem(0)
        assertEquals("Reset", reset.title)
        popup.menu.performIdentifierAction(reset.itemId, 0)
        settle()
        assertEquals(defaults, stored())
        assertEquals(defaults, list.checked())
    }

    @Test
    fun aLongPressOnTheHomeScreenOpensTheMenuWhoseIconsOpenTheirScreens() {
        pref.floatingMenuList = catalogue(*defaults.toTypedArray(), "Night Mode", "Battery Booster")
        val launcher = launcher()
        val open = launcher.longPressHome()!!
        assertEquals(LauncherMenuActivity::class.java.name, open.component!!.className)

        var menu = start(LauncherMenuActivity::class.java, open)
        val icons = menu.icons()
        // Icons sit 75 dp from the centre image; multiplying by the density gives pixels, rounded
        // to match the integer circleRadius.
        val radius = (75 * app.resources.displayMetrics.density).roundToInt()
        // Six items are spaced 360 / 6 = 60 degrees apart, in stored order, starting at 0.
        for ((name, angle) in listOf("Theme" to 0f, "UI Settings" to 60f, "Drawer" to 120f, "Gesture" to 180f,
                "Night Mode" to 240f, "Battery Booster" to 300f)) {
            val params = icons.getValue(name).layoutParams as ConstraintLayout.LayoutParams
            assertEquals(R.id.imgMain, params.circleConstraint)
            assertEquals(radius, params.circleRadius)
            assertEquals(name, angle, params.circleAngle, 0f)
        }
        assertEquals(6, icons.size)

        icons.getValue("Night Mode").performClick()
        val settings = shadowOf(app).nextStartedActivity
        // A settings item opens this package's APPLICATION_PREFERENCES screen with the preference
        // XML and title as extras, and the menu finishes.
        assertEquals("android.intent.action.APPLICATION_PREFERENCES", settings.action)
        assertEquals(app.packageName, settings.`package`)
        assertEquals(R.xml.night_mode_preference, settings.getIntExtra("content_res_id", -1))
        assertEquals("Night Mode", settings.getStringExtra("title"))
        assertTrue(menu.isFinishing)

        // The first menu is finishing, so a second long press is needed to open a new one.
        menu = start(LauncherMenuActivity::class.java, launcher.longPressHome()!!)
        menu.icons().getValue("Battery Booster").performClick()
        // Battery Booster starts another activity by class name instead of a preference screen.
        assertEquals("com.calvetec.PhoneBooster", shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun aSelectionOfFewerThanFourOrMoreThanEightIsRefused() {
        val list = itemList()
        // Unchecking Theme would leave three items, so it is refused with a toast and neither the
        // checks nor the store change.
        list.tap("Theme")
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        assertEquals(defaults, list.checked())
        assertEquals(defaults, stored())

        val eight = listOf("Theme", "UI Settings", "Drawer", "Gesture", "Search", "Notification", "App Locker", "Night Mode")
        // Four more taps reach eight, the maximum, and each one is accepted and stored.
        listOf("Search", "Notification", "App Locker", "Night Mode").forEach { list.tap(it) }
        assertEquals(eight, stored())
        list.tap("Work Mode")
        // The ninth item is refused, which makes this the second toast of the test.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(eight, list.checked())
        assertEquals(eight, stored())
    }

    @Test
    fun settingsKeysOpenTheirScreensAnUnknownKeyGivesZeroAndAnotherTypeDoesNothing() {
        val screens = mapOf("theme" to R.xml.accel_theme_preference, "desktop" to R.xml.accel_general_preference,
            "drawer" to R.xml.accel_drawer_preference, "gestures" to R.xml.accel_gesture_preference,
            "notification_setting" to R.xml.accel_notification_preference,
            "pref_night_mode" to R.xml.night_mode_preference, "pref_dock_settings" to R.xml.dock_settings_preference,
            "pref_unknown" to 0)
        // Each key serves as both the name and the target, with type 2; "Other" has type 3 even
        // though its target is a known key.
        pref.floatingMenuList = screens.keys.map { FloatingMenuItem(it, it, 2) } + FloatingMenuItem("Other", "theme", 3)
        launcher()
        // The launcher is started first, and the menu is then opened directly with an explicit
        // intent instead of a long press.
        val menu = start(LauncherMenuActivity::class.java, Intent(app, LauncherMenuActivity::class.java))
        val icons = menu.icons()

        icons.getValue("Other").performClick()
        // A type 3 item starts nothing and leaves the menu open.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(menu.isFinishing)

        for ((key, screen) in screens) {
            icons.getValue(key).performClick()
            // For type 2, the key picks the preference XML, and an unknown key passes 0; the -1
            // default would show that the extra was missing.
            assertEquals(key, screen, shadowOf(app).nextStartedActivity.getIntExtra("content_res_id", -1))
        }
    }

    @Test
    fun theMenuThemeFollowsTheSettingElseTheSystemNightMode() {
        launcher()
        val prefs = Utilities.getPrefs(app)
        fun isLight(): Boolean {
            // A new menu each call, because the theme is chosen when the activity is created from
            // the current qualifiers and setting; isLightTheme then reads as non-zero for light.
            val menu = start(LauncherMenuActivity::class.java, Intent(app, LauncherMenuActivity::class.java))
            val value = TypedValue()
            menu.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true)
            return value.data != 0
        }
        RuntimeEnvironment.setQualifiers("+night")
        prefs.edit().putString("pref_device_theme", "light").commit()
        // The system is in night mode, but the "light" setting wins.
        assertTrue(isLight())
        prefs.edit().remove("pref_device_theme").commit()
        // With the setting removed, the menu follows the system's night mode.
        assertFalse(isLight())
        RuntimeEnvironment.setQualifiers("+notnight")
        assertTrue(isLight())
        prefs.edit().putString("pref_device_theme", "dark").commit()
        // "dark" wins over a system in day mode.
        assertFalse(isLight())
    }

    @Test
    fun storedItemsAreMatchedToTheCatalogueByName() {
        pref.floatingMenuList = listOf(FloatingMenuItem("Search"), FloatingMenuItem("Dock Settings", "other", 1),
            FloatingMenuItem("Weather", "weather", 2))
        // Only names are matched: Search and Dock Settings are checked whatever their stored
        // target or type, and Weather, which is not in the catalogue, is dropped.
        assertEquals(listOf("Search", "Dock Settings"), itemList().checked())
    }
}
