/*
 * Drives the settings through real intents and clicks. open resolves an intent to its activity
 * class, builds and sets it up, and records its controller in screens. screen opens the settings
 * list once, taps a row and opens whatever activity that tap started. After each click the main
 * looper is idled so posted work runs, and dialogs are fetched from fragment managers by tag.
 * Before each test the ColorEngine singleton and the rows' click flag are reset. After each test
 * every recorded screen is torn down newest first and the grid is forgotten, so no test leaks
 * state into the next.
 */
package com.android.launcher3.settings

import android.app.Activity
import android.app.AlarmManager
import android.app.UiModeManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.android.launcher3.BubbleTextView
import com.android.launcher3.LauncherSettings
import com.android.launcher3.Utilities
import com.android.launcher3.notification.NotificationListener
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.calvetec.PhoneBooster
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.customization.IconDatabase
import com.cyrovel.launcher.forgetTheGrid
import com.cyrovel.launcher.preference.TimeHelper
import com.cyrovel.launcher.settings.installPack
import com.cyrovel.launcher.utils.SingletonHolder
import com.lanrelix.ui.BlockertActivity
import com.nitro.launcher.R
import com.prisanex.WPPref
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import com.zennolix.ui.ApplockActivity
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
import org.robolectric.shadows.ShadowProcess
import java.time.Duration
import java.util.Calendar

/** The settings as a user reaches them: the drawer's menu sheet or the floating menu opens them, then row by row. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Read anew on each use, so every test sees the application Robolectric made for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = Utilities.getPrefs(app)
    /**
     * Every activity this test opened, oldest first. A test that closes a screen itself removes it
     * from here, so closeScreens does not destroy it twice.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * The settings list, opened on the first call to screen and reused by later calls, so all row
     * taps in one test go through one list activity.
     */
    private var list: SettingsActivity? = null

    @Before
    fun freshSingletons() {
        // ColorEngine is held by a SingletonHolder. Clearing its private instance field makes the
        // next getInstance build an engine for this test's application instead of reusing the
        // previous test's.
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(ColorEngine, null)
        // A static flag that outlives a test, so it is reset to keep a value from an earlier test
        // from carrying over.
        SettingsActivity.SubSettingsFragment.isViewClicked = false
    }

    @After
    fun closeScreens() {
        // Newest first, so each screen closes before the screen that opened it.
        screens.reversed().forEach { it.pause().stop().destroy() }
        forgetTheGrid()
    }

    /**
     * Runs every task posted to the main looper that falls due within millis of fake time. With 0
     * it runs only the tasks already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the activity that the system would start for intent. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T {
        // Resolving through the package manager, rather than naming the class, checks that the
        // manifest really routes this intent. The !! fails the test when nothing resolves.
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out before the test touches them.
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<T>, intent).setup()
        screens += controller
        return controller.get()
    }

    /**
     * Takes the next started intent from the shadow's record, which consumes it, and opens that
     * activity as the system would.
     */
    private fun <T : Activity> openStarted(): T = open(shadowOf(app).nextStartedActivity)

    /**
     * Only names the class of the next started activity, for targets outside settings that the
     * test does not need to open.
     */
    private fun startedClass() = shadowOf(app).nextStartedActivity.component!!.className

    /**
     * Starts the home activity and taps the all-apps button, so the drawer's recycler view is on
     * screen for the checks on its icons.
     */
    private fun launcher(): AccelLauncher =
        open<AccelLauncher>(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName))
            .apply { findViewById<View>(R.id.all_apps_button).performClick() }

    /** The list's row opens its screen. */
    private fun screen(row: String): SettingsActivity {
        val list = list ?: open<SettingsActivity>(Intent("android.intent.action.APPLICATION_PREFERENCES")
            .setPackage(app.packageName)).also { list = it }
        list.tap(row)
        return openStarted()
    }

    /**
     * The preference fragment in the content container. The cast fails if the screen shows any
     * other kind of fragment.
     */
    private val SettingsActivity.screen
        get() = supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat

    /**
     * The !! fails the test at once when the current screen has no row with this key.
     */
    private fun <T : Preference> SettingsActivity.pref(key: String): T = screen.findPreference(key)!!

    private fun SettingsActivity.tap(key: String) {
        pref<Preference>(key).performClick()
        // Idles after the click so that intents, fragment transactions and preference writes it
        // posted take effect before the next check.
        idle()
    }

    /** Taps a row that opens a dialog, past the rows' debounce, and gives the dialog. */
    private fun SettingsActivity.dialogOf(key: String, tag: String = "android.support.v7.preference.PreferenceFragment.DIALOG"): AlertDialog {
        // Waits 700ms of fake time first. That is longer than the 600ms in which a dialog row
        // ignores a new tap, as aDialogRowTappedWithin600msOfTheTapBeforeOpensNothing shows, so
        // this tap always opens its dialog.
        idle(700)
        tap(key)
        // Preference dialogs sit under the support library's fixed dialog tag. The colour pickers
        // are shown under their own key, so callers pass that key as tag.
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    private fun AlertDialog.ok() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun AlertDialog.choose(index: Int) {
        // Clicks the list item at index directly, as a user's tap on that choice would.
        listView.performItemClick(null, index, index.toLong())
        idle()
    }

    private fun AlertDialog.numberPickers(): List<NumberPicker> {
        // Walks the decor view's tree depth first, so pickers come back in layout order: the grid
        // dialog gives rows first, then columns.
        fun View.all(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
        return window!!.decorView.all().filterIsInstance<NumberPicker>()
    }

    /**
     * The title shown in the toolbar, which the intent's title extra sets.
     */
    private val SettingsActivity.shownTitle get() = findViewById<Toolbar>(R.id.my_toolbar).title.toString()

    /**
     * Every laid-out drawer child is cast to BubbleTextView, so the list fails if any other kind
     * of view appears there.
     */
    private val AccelLauncher.drawerIcons
        get() = findViewById<RecyclerView>(R.id.app_drawer_recyclerview).children.map { it as BubbleTextView }.toList()

    /**
     * Registers a launcher activity "<pkg>.Main" with the shadow package manager, under the given
     * label, so the drawer lists it as an installed app.
     */
    private fun installApp(pkg: String, label: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component).nonLocalizedLabel = label
        shadowOf(app.packageManager).addIntentFilterForActivity(
            component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun theMenuSheetOpensTheListWhoseRowsOpenTheirScreens() {
        val launcher = launcher()
        val apps = launcher.findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        // A long press near the bottom-left of the drawer: down 10px above its bottom edge, fake
        // time past the long-press timeout, then up at the same spot. This opens the menu sheet
        // that holds the settings button.
        val time = SystemClock.uptimeMillis()
        apps.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, apps.height - 10f, 0))
        idle(ViewConfiguration.getLongPressTimeout() + 10L)
        apps.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, apps.height - 10f, 0))
        launcher.dragLayer.findViewById<View>(R.id.btn_accel_settings).performClick()
        idle()
        val settings = openStarted<SettingsActivity>()
        // The top-level row titles in order, so adding or moving a row changes this list.
        val rows = settings.screen.preferenceScreen.let { s -> (0 until s.preferenceCount).map { s.getPreference(it).title.toString() } }
        assertEquals(listOf("Theme", "UI Settings", "Drawer", "Dock", "Gestures", "Notification", "Night Mode", "Mode",
            "Search", "App Locker", "Battery Booster", "Work Mode", "Screen time", "Launcher Floating Menu", "Privacy policy"), rows)

        settings.tap("theme")
        assertEquals("Theme", openStarted<SettingsActivity>().shownTitle)
        settings.tap("applock")
        // applock and batterBooster leave the settings, so only the started class is checked and
        // nothing is opened.
        assertEquals(ApplockActivity::class.java.name, startedClass())
        settings.tap("batterBooster")
        assertEquals(PhoneBooster::class.java.name, startedClass())
        // The notification blocker's row is on the Notification screen.
        settings.tap("notification_setting")
        openStarted<SettingsActivity>().tap("lanreLix_setting")
        assertEquals(BlockertActivity::class.java.name, startedClass())
    }

    @Test
    fun theFloatingMenusIntentShowsItsScreenSoTitled() {
        val dock = open<SettingsActivity>(Intent("android.intent.action.APPLICATION_PREFERENCES").setPackage(app.packageName)
            .putExtra("content_res_id", R.xml.dock_settings_preference).putExtra("title", "Dock Settings"))
        assertEquals("Dock Settings", dock.shownTitle)
        assertEquals(listOf("pref_show_app_drawer_icon", "pref_dock_size"),
            dock.screen.preferenceScreen.let { s -> (0 until s.preferenceCount).map { s.getPreference(it).key } })
    }

    /**
     * Resolves the theme's isLightTheme attribute. Its data is non-zero when the theme is light.
     */
    private fun Activity.isLight() = TypedValue().also { theme.resolveAttribute(R.attr.isLightTheme, it, true) }.data != 0

    @Test
    fun darkIsStoredAndTheScreenComesBackDarkAndAnIconPackDrawsTheRunningDrawer() {
        installApp("com.example.mail", "Mail")
        val alphaIcon = ColorDrawable(Color.GREEN)
        // One label starts lowercase and one uppercase, so the offered list below shows the packs
        // sorted ignoring case, after Default.
        installPack("com.example.zeta", "Zeta icons")
        installPack("com.example.alpha", "alpha icons", alphaIcon)
        val launcher = launcher()
        var theme = screen("theme")
        assertTrue(theme.isLight())
        // Index 2 among the theme choices stores "dark".
        theme.dialogOf("pref_device_theme").choose(2)
        assertEquals("dark", prefs.getString("pref_device_theme", null))
        // Reads the theme screen again from its controller, because the change replaces the
        // activity that was shown.
        theme = screens.last().get() as SettingsActivity
        assertFalse(theme.isLight())

        assertEquals(listOf("Default", "alpha icons", "Zeta icons"), theme.pref<ListPreference>("pref_icon_pack").entries.map { it.toString() })
        theme.dialogOf("pref_icon_pack").choose(1)
        assertEquals("com.example.alpha", IconDatabase.getGlobal(app))
        idle()
        // Once the looper has run, Mail's top drawable in the running drawer is the very drawable
        // the alpha pack supplied.
        assertSame(alphaIcon, launcher.drawerIcons.single { it.text == "Mail" }.compoundDrawables[1])
    }

    @Test
    fun aCustomAccentReachesTheDockDialogAndWallpaperMainColoursTheDrawersLabels() {
        val launcher = launcher()
        val picker = screen("theme").dialogOf("pref_accentColorResolver", "pref_accentColorResolver")
        // Typed into the picker's custom field. 0xFFFF0080 below is this colour with full alpha.
        picker.findViewById<EditText>(R.id.color_custom)!!.setText("#FF0080")
        picker.ok()
        assertEquals(0xFFFF0080.toInt(), ColorEngine.getInstance(app).accent)
        val dialog = screen("pref_dock_settings").dialogOf("pref_dock_size")
        // The number picker keeps its divider in private fields. Reflection walks from the picker
        // to the divider drawable, to its gradient state and to the tint, which must equal the
        // accent.
        val divider = NumberPicker::class.java.getDeclaredField("mSelectionDivider").apply { isAccessible = true }
            .get(dialog.findViewById<NumberPicker>(R.id.dockSizePicker))
        val state = divider.javaClass.getDeclaredField("mGradientState").apply { isAccessible = true }.get(divider)
        val tint = state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList
        assertEquals(0xFFFF0080.toInt(), tint.defaultColor)

        val labels = screen("drawer").dialogOf("pref_allAppsLabelColorResolver", "pref_allAppsLabelColorResolver")
        // Picks the resolver by its shown label, so renaming that option breaks this test.
        labels.findViewById<android.widget.RadioGroup>(R.id.color_resolvers)!!.children.map { it as RadioButton }
            .single { it.text == "Wallpaper main" }.performClick()
        labels.ok()
        idle()
        // Once the looper has run, the first drawer label takes the wallpaper's main colour.
        assertEquals(WallpaperColorInfo.getInstance(app).mainColor, launcher.drawerIcons.first().currentTextColor)
    }

    @Test
    fun theDrawerIconHidesTheDockButtonAndSetsTheDockSizesOfferedAndResetRestoresTheDock() {
        val launcher = launcher()
        val button = launcher.findViewById<View>(R.id.all_apps_button)
        val dock = screen("pref_dock_settings")
        // This tap flips the row, and the running launcher's all-apps button goes from shown to
        // gone at once.
        dock.tap("pref_show_app_drawer_icon")
        assertEquals(View.GONE, button.visibility)
        var dialog = dock.dialogOf("pref_dock_size")
        var picker = dialog.findViewById<NumberPicker>(R.id.dockSizePicker)!!
        // With the icon hidden, every size from 2 to 7 is offered.
        assertEquals(listOf(2, 7), listOf(picker.minValue, picker.maxValue))
        picker.value = 4
        dialog.ok()
        assertEquals(4, prefs.getInt("pref_dock_size", 0))

        // Showing the icon again raises the stored size from 4 to 5. After that only the odd sizes
        // 3, 5 and 7 are offered.
        dock.tap("pref_show_app_drawer_icon")
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(5, prefs.getInt("pref_dock_size", 0))
        dialog = dock.dialogOf("pref_dock_size")
        picker = dialog.findViewById(R.id.dockSizePicker)!!
        assertEquals(listOf("3", "5", "7"), picker.displayedValues.toList())
        dialog.dismiss()

        // Hides the icon again so the reset has something to restore.
        dock.tap("pref_show_app_drawer_icon")
        var restored = false
        // Records any change to the launcher settings provider, to show that the reset touched the
        // stored layout.
        app.contentResolver.registerContentObserver(LauncherSettings.Settings.CONTENT_URI, false, object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                restored = true
            }
        })
        shadowOf(dock).clickMenuItem(R.id.dock_reset)
        // The reset first writes size 7 and raises the reset flag. Within 400ms of posted work it
        // settles on size 5 with the icon shown and the flag cleared.
        assertEquals(7, prefs.getInt("pref_dock_size", 0))
        assertTrue(prefs.getBoolean(SettingsActivity.PREFERENCE_KEY_RESET_DEFAULT, false))
        idle(400)
        assertEquals(5, prefs.getInt("pref_dock_size", 0))
        assertTrue(prefs.getBoolean("pref_show_app_drawer_icon", false))
        assertFalse(prefs.getBoolean(SettingsActivity.PREFERENCE_KEY_RESET_DEFAULT, true))
        assertTrue(restored)
        assertEquals(View.VISIBLE, button.visibility)

        // Left at once after a tap on reset, the screen still completes it.
        prefs.edit().putInt("pref_dock_size", 3).commit()
        shadowOf(dock).clickMenuItem(R.id.dock_reset)
        // Destroys the dock screen right after the reset tap and drops it from screens, so
        // closeScreens does not destroy it again. The posted reset must still finish.
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        idle(400)
        assertEquals(5, prefs.getInt("pref_dock_size", 0))
        assertFalse(prefs.getBoolean(SettingsActivity.PREFERENCE_KEY_RESET_DEFAULT, true))
    }

    @Test
    fun aClosedScreenTakesNoMoreChanges() {
        screen("drawer")
        // A drawer screen is opened and destroyed before a second one is used, so the grid change
        // happens with a closed screen already behind it. The test passes only if the change is
        // still stored.
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        val dialog = screen("drawer").dialogOf("pref_drawer_grid_size")
        dialog.numberPickers()[0].value = 6
        dialog.ok()
        assertEquals(6, prefs.getInt("pref_numRowsDrawer", 0))
    }

    @Test
    fun sixRowsOfFiveShrinkTheRunningDrawersIconsAndFiveRowsDropTheScale() {
        val launcher = launcher()
        val iconSize = launcher.drawerIcons.first().compoundDrawables[1].bounds.width()
        val drawer = screen("drawer")
        var dialog = drawer.dialogOf("pref_drawer_grid_size")
        var pickers = dialog.numberPickers()
        // The pickers start at the default grid of 5 rows and 4 columns.
        assertEquals(listOf(5, 4), pickers.map { it.value })
        pickers[0].value = 6
        pickers[1].value = 5
        dialog.ok()
        assertEquals(listOf(6, 5), listOf(prefs.getInt("pref_numRowsDrawer", 0), prefs.getInt("pref_numColsDrawer", 0)))
        // With 6 rows of 5 columns, the stored icon scale is about 5/6 (0.83), so the icons
        // shrink.
        assertEquals(5f / 6, prefs.getFloat("pref_allAppsIconSize", 1f), 0.02f)
        idle()
        val apps = launcher.findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        // The running drawer takes the new column count as its span count.
        assertEquals(5, (apps.layoutManager as GridLayoutManager).spanCount)
        assertTrue(launcher.drawerIcons.first().compoundDrawables[1].bounds.width() < iconSize)
        dialog = (screens.last().get() as SettingsActivity).dialogOf("pref_drawer_grid_size")
        pickers = dialog.numberPickers()
        pickers[0].value = 5
        dialog.ok()
        // Going back to 5 rows removes the stored scale entirely instead of writing a value.
        assertFalse(prefs.contains("pref_allAppsIconSize"))
    }

    /** Sets the night screen's open time picker to hour:minute and presses OK; gives the picker. */
    private fun SettingsActivity.pickTime(hour: Int, minute: Int): TimePickerDialog {
        // The time picker is a child fragment of the preference fragment, under the TimePicker
        // tag.
        val picker = screen.childFragmentManager.findFragmentByTag("TimePicker") as TimePickerDialog
        val view = picker.dialog!!.window!!.decorView
        // Sets the radial picker's time directly and presses its OK view, as a user's drag and tap
        // would.
        view.findViewById<RadialPickerLayout>(R.id.mdtp_time_picker).setTime(Timepoint(hour, minute))
        view.findViewById<View>(R.id.mdtp_ok).performClick()
        idle()
        return picker
    }

    @Test
    fun customNightTimesAreStoredShownAppliedAndSetAnAlarm() {
        val night = screen("night_mode")
        // Spinner position 3 picks the custom schedule, which opens the sunset picker first.
        night.screen.listView.findViewById<Spinner>(R.id.spinner).setSelection(3)
        idle()
        assertEquals("Sunset Time", night.pickTime(20, 30).title)
        // After OK on sunset, the sunrise picker is shown under the same tag.
        val sunrise = night.screen.childFragmentManager.findFragmentByTag("TimePicker") as TimePickerDialog
        assertEquals("Sunrise Time", sunrise.title)
        // With sunset at 20:30, the latest sunrise allowed is 19:00, and 19:01 is refused.
        assertFalse(sunrise.isOutOfRange(Timepoint(19, 0)))
        assertTrue(sunrise.isOutOfRange(Timepoint(19, 1)))
        night.pickTime(6, 45)
        assertEquals(listOf("20:30", "06:45"), listOf(prefs.getString("pref_sunset_time", null), prefs.getString("pref_sunrise_time", null)))
        assertTrue(prefs.getBoolean("pref_is_time_set", false))

        // Whether the current clock time falls in the night decides both the summary text and the
        // applied night mode, so the expected values are worked out the same way.
        val isNight = !TimeHelper.isDay("06:45", "20:30")
        assertEquals(if (isNight) "Night: 8:30 PM - 6:45 AM" else "Day: 6:45 AM - 8:30 PM", night.pref<Preference>("pref_night_mode").summary)
        assertEquals(if (isNight) UiModeManager.MODE_NIGHT_YES else UiModeManager.MODE_NIGHT_NO,
            shadowOf(app.getSystemService(UiModeManager::class.java)).applicationNightMode)
        // The next switch is the earliest sunrise or sunset, today or tomorrow, that is still in
        // the future. At 22:00, for example, it is 06:45 tomorrow.
        val nextSwitch = listOf(6 to 45, 20 to 30).flatMap { (h, m) -> listOf(0, 1).map { day ->
            Calendar.getInstance().apply { add(Calendar.DATE, day); set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m); set(Calendar.SECOND, 0) }.timeInMillis
        } }.filter { it > System.currentTimeMillis() }.min()
        val alarms = app.getSystemService(AlarmManager::class.java)
        // Compared within one second, because the calendars here keep the current milliseconds.
        assertEquals(nextSwitch.toDouble(), shadowOf(alarms).peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 1000.0)
        // A restart loses the alarm; BOOT_COMPLETED sets it again.
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm()!!.operation)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertEquals(nextSwitch.toDouble(), shadowOf(alarms).peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 1000.0)
    }

    @Test
    fun afterBootTheSlideshowIsPlannedWhenItIsOnOnly() {
        // Stores the slideshow choice when one is given, sends the boot broadcast, and tells
        // whether the unique work "slideshowWork" now exists.
        fun plannedAfterBoot(from: Int?): Boolean {
            from?.let { WPPref(app).setSlideshowFrom(it) }
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            idle()
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork("slideshowWork").get().isNotEmpty()
        }
        // Never set, and set to 0, both leave nothing planned, while 1 plans the work. The three
        // calls share state, so 1 comes last, where its plan cannot reach the earlier checks.
        assertFalse(plannedAfterBoot(null))
        assertFalse(plannedAfterBoot(0))
        assertTrue(plannedAfterBoot(1))
    }

    @Test
    fun aChosenGestureActionIsStoredAndShown() {
        val gestures = screen("gestures")
        gestures.dialogOf("pref_gesture_double_tap").choose(2)
        assertEquals("search", prefs.getString("pref_gesture_double_tap", null))
        assertEquals("Open search", gestures.pref<Preference>("pref_gesture_double_tap").summary)
    }

    @Test
    fun theKillRowEndsTheProcess() {
        screen("desktop").tap("kill")
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun withoutNotificationAccessTheDotsRowAsksForItAndOpensTheListenerSettings() {
        val resolver = app.contentResolver
        // Badging is on in system settings, but the listener is not yet allowed, so the row asks
        // for access.
        Settings.Secure.putInt(resolver, "notification_badging", 1)
        val general = screen("desktop")
        val dots = general.pref<Preference>("pref_icon_badging")
        assertEquals(app.getString(R.string.title_missing_notification_access), dots.summary)
        dots.performClick()
        idle()
        val confirm = general.supportFragmentManager.findFragmentByTag("notification_access") as DialogFragment
        (confirm.dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started.action)
        val listener = ComponentName(app, NotificationListener::class.java).flattenToString()
        assertEquals(listener, started.getStringExtra(":settings:fragment_args_key"))

        // Granting access and notifying the setting's URI makes the open row refresh its summary.
        Settings.Secure.putString(resolver, "enabled_notification_listeners", listener)
        resolver.notifyChange(Settings.Secure.getUriFor("enabled_notification_listeners"), null)
        idle()
        assertEquals(app.getString(R.string.icon_badging_desc_on), dots.summary)
    }

    @Test
    fun aFragmentNameComesBeforeAScreenWhichComesBeforeTheListAndTheTitleGoesFirst() {
        // Opens SettingsActivity with the given extras and gives the shown fragment's class name
        // paired with the toolbar title.
        fun launched(intent: Intent) = open<SettingsActivity>(intent.setClass(app, SettingsActivity::class.java))
            .let { it.screen.javaClass.simpleName to it.shownTitle }
        val mode = Intent().putExtra("content_res_id", R.xml.accel_mode_preference).putExtra("title", "Mode")
        assertEquals("LauncherSettingsFragment" to "Mode",
            launched(Intent(mode).putExtra("fragment", SettingsActivity.LauncherSettingsFragment::class.java.name)))
        assertEquals("SubSettingsFragment" to "Mode", launched(mode))
        // With no extras at all, the top list is shown under its default title.
        assertEquals("LauncherSettingsFragment" to "Launcher settings", launched(Intent()))
    }

    @Test
    fun aDialogRowTappedWithin600msOfTheTapBeforeOpensNothing() {
        val gestures = screen("gestures")
        gestures.dialogOf("pref_gesture_swipe_up").dismiss()
        // Tells whether a tap after afterMillis of fake time opens the dialog, and closes any
        // dialog it opened.
        fun opens(afterMillis: Long): Boolean {
            idle(afterMillis)
            gestures.tap("pref_gesture_swipe_up")
            val dialog = gestures.supportFragmentManager.findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG")
            (dialog as DialogFragment?)?.dismiss()
            idle()
            return dialog != null
        }
        // The second 500ms tap comes 1000ms after the last dialog opened and is still refused. So
        // the window counts from every tap, refused taps too. Only the 700ms wait gets past it.
        assertEquals(listOf(false, false, true), listOf(500L, 500L, 700L).map { opens(it) })
    }

    @Test
    fun theDrawerIconKeepsAnOddDockSizeAndRaisesAnEvenOne() {
        prefs.edit().putBoolean("pref_show_app_drawer_icon", false).putInt("pref_dock_size", 7).commit()
        val dock = screen("pref_dock_settings")
        dock.tap("pref_show_app_drawer_icon")
        assertEquals(7, prefs.getInt("pref_dock_size", 0))
        // Hides the icon again so the next tap shows it.
        dock.tap("pref_show_app_drawer_icon")
        // An even size of 6, written while the icon is hidden, is raised to 7 when the icon is
        // shown, and the row's summary follows.
        prefs.edit().putInt("pref_dock_size", 6).commit()
        dock.tap("pref_show_app_drawer_icon")
        assertEquals(7, prefs.getInt("pref_dock_size", 0))
        assertEquals("7", dock.pref<Preference>("pref_dock_size").summary)
    }

    @Test
    fun accessCountsInTheListenersShortFormAndDotsOffReadOff() {
        val resolver = app.contentResolver
        val dots = screen("desktop").pref<Preference>("pref_icon_badging")
        // Writes badging and the listener list but notifies only the badging URI, then gives the
        // row's summary. That one notification refreshes the row for both settings.
        fun summaryWith(badging: Int, listeners: String): CharSequence {
            Settings.Secure.putInt(resolver, "notification_badging", badging)
            Settings.Secure.putString(resolver, "enabled_notification_listeners", listeners)
            resolver.notifyChange(Settings.Secure.getUriFor("notification_badging"), null)
            idle()
            return dots.summary!!
        }
        val short = ComponentName(app, NotificationListener::class.java).flattenToShortString()
        // Access counts when the short "package/.Class" form appears among several ':'-separated
        // listeners.
        assertEquals(app.getString(R.string.icon_badging_desc_on), summaryWith(1, "com.example/.Other:$short"))
        // With badging off, the row reads off even though access is granted.
        assertEquals(app.getString(R.string.icon_badging_desc_off), summaryWith(0, short))
    }
}
