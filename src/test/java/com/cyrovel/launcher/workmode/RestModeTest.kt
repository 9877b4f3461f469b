/*
 * Tests Rest Mode through its screens and its service. RestModeActivity shows the saved whitelist
 * and hour, minute and second pickers. WhitelistSelectActivity lets the user check up to five
 * launchable apps. TakeABreakService adds a countdown overlay to the WindowManager. Three
 * launchable apps with their own ColorDrawable icons are installed before each test. Activities
 * are built from their intents, and the intents they send are turned into started services by
 * hand. The countdown is driven by invoking ticks and the finish on the shadow of the service's
 * CountDownTimer. Usage events in the shadow UsageStatsManager decide which app is in front.
 * LEGACY graphics mode is what lets ShadowLegacyCanvas record the arcs the ring draws.
 */
package com.cyrovel.launcher.workmode

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import android.text.SpannedString
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.installLaunchable
import com.nitro.launcher.R
import com.txusballesteros.widgets.FitChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** Rest Mode as the user reaches it: the screen opened by the settings row's intent, its picker, and the break. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class RestModeTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val notes = "com.example.notes"
    private val mail = "com.example.mail"
    /**
     * Keeps each installed icon by package, so rows can be checked for showing that exact drawable
     * instance.
     */
    private val icons = HashMap<String, ColorDrawable>()

    @Before
    fun installApps() {
        install(notes, "Notes")
        install("com.example.games", "Games")
        install(mail, "Mail")
    }

    private fun install(pkg: String, label: String) {
        installLaunchable(app, pkg, label)
        // The label's hash only gives each app its own drawable object; the checks compare
        // instances with assertSame, never colors.
        icons[pkg] = ColorDrawable(label.hashCode()).also { shadowOf(app.packageManager).setApplicationIcon(pkg, it) }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are ready
     * to use.
     */
    private fun restMode(): ActivityController<RestModeActivity> =
        Robolectric.buildActivity(RestModeActivity::class.java, Intent(app, RestModeActivity::class.java)).setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The looper is idled first so that posted adapter updates bind their rows; only children that
     * are currently laid out are returned.
     */
    private fun rows(recycler: RecyclerView): List<View> {
        idle()
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.itemName).text.toString()

    /**
     * Sets all three pickers, then presses start; the tests expect a duration of (h × 3600 + m ×
     * 60 + s) × 1000 ms.
     */
    private fun pressStart(activity: RestModeActivity, h: Int, m: Int, s: Int) {
        activity.findViewById<NumberPicker>(R.id.hourPicker).value = h
        activity.findViewById<NumberPicker>(R.id.minutePicker).value = m
        activity.findViewById<NumberPicker>(R.id.secondPicker).value = s
        activity.findViewById<View>(R.id.btn_start_break).performClick()
    }

    /** Start pressed on Rest Mode with overlay permission, and the service built from the intent that it sent. */
    private fun startBreak(h: Int, m: Int, s: Int): TakeABreakService {
        // Overlay permission is granted first; without it, start opens the permission settings
        // instead of starting the service.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = restMode().get()
        pressStart(activity, h, m, s)
        val sent = shadowOf(activity).nextStartedService
        assertEquals(TakeABreakService::class.java.name, sent.component!!.className)
        // The service is built from the intent the activity actually sent, so the duration extra
        // reaches onStartCommand as it would in use.
        return Robolectric.buildService(TakeABreakService::class.java, sent).create().startCommand(0, 1).get()
    }

    /**
     * True while the overlay is among the views the shadow window manager holds, that is, added
     * and not yet removed.
     */
    private fun attached(service: TakeABreakService) = service.overlay in
        (Shadow.extract<Any>(app.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views

    /**
     * Records a usage event for pkg at the given time, ACTIVITY_RESUMED unless another type is
     * given; the service reads these events to tell which app is in front.
     */
    private fun moveToFront(pkg: String, at: Long, type: Int = UsageEvents.Event.ACTIVITY_RESUMED) =
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(pkg, at, type)

    /**
     * Grants this app's uid the usage-stats app op, as the system would after the user allows
     * usage access.
     */
    private fun allowUsageAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

    /** The sweep of the value arc that the ring draws over its track, in degrees. */
    private fun ringSweep(chart: FitChart): Float {
        // The chart needs a size before it draws; the last arc the canvas recorded is the value
        // arc drawn over the track.
        chart.layout(0, 0, 200, 200)
        val canvas = Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        chart.draw(canvas)
        val shadow = Shadow.extract<ShadowLegacyCanvas>(canvas)
        return shadow.getDrawnArc(shadow.arcPaintHistoryCount - 1).sweepAngle
    }

    private fun visibility(service: TakeABreakService, id: Int) = service.overlay.findViewById<View>(id).visibility

    @Test
    fun whitelistIsPickedShownAndTrimmed() {
        val rest = restMode()
        var activity = rest.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_whitelist).visibility)

        activity.findViewById<View>(R.id.add_whitelist).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The add button opens the picker for a result, using request code 123.
        assertEquals(123, request.requestCode)
        var picker = Robolectric.buildActivity(WhitelistSelectActivity::class.java, request.intent).setup().get()
        assertEquals("Select Whitelist Apps", picker.title.toString())
        var choices = rows(picker.findViewById(R.id.recycler_select_whitelist))
        // The picker lists the apps alphabetically by label, with none checked at first.
        assertEquals(listOf("Games", "Mail", "Notes"), choices.map(::name))
        assertTrue(choices.none { it.findViewById<CheckBox>(R.id.check_select).isChecked })
        // Checks Mail and Notes and leaves Games unchecked.
        choices.filter { name(it) != "Games" }.forEach { it.findViewById<View>(R.id.check_select).performClick() }
        picker.findViewById<View>(R.id.add_whitelist).performClick()
        assertTrue(picker.isFinishing)

        // Even a RESULT_CANCELED result makes Rest Mode recreate itself, and the new instance
        // reads the whitelist the picker saved.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(activity !== rest.get())
        activity = rest.get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view).visibility)
        var listed = rows(activity.findViewById(R.id.recycler_whitelist))
        assertEquals(listOf("Mail", "Notes"), listed.map(::name))
        // Each row shows the very icon installed for its package.
        assertSame(icons[mail], listed[0].findViewById<ImageView>(R.id.image).drawable)
        assertSame(icons[notes], listed[1].findViewById<ImageView>(R.id.image).drawable)

        listed[0].findViewById<View>(R.id.img_delete).performClick()
        listed = rows(activity.findViewById(R.id.recycler_whitelist))
        assertEquals(listOf("Notes"), listed.map(::name))
        // Deleting a row also removes the package from the stored whitelist, and a reopened picker
        // shows only Notes checked.
        assertEquals(listOf(notes), WhitelistAppPreference(app).list.filter { it.isNotEmpty() })
        picker = Robolectric.buildActivity(WhitelistSelectActivity::class.java, request.intent).setup().get()
        choices = rows(picker.findViewById(R.id.recycler_select_whitelist))
        assertEquals(listOf("Notes"), choices.filter { it.findViewById<CheckBox>(R.id.check_select).isChecked }.map(::name))
    }

    @Test
    fun startCoversTheScreenWithACountdown() {
        val service = startBreak(0, 1, 30)
        // 0 h 1 min 30 s is 90 s, which is 90000 ms.
        assertEquals(90000L, service.timeValue)
        assertTrue(attached(service))
        val overlay = service.overlay
        val display = app.resources.displayMetrics
        assertEquals(display.widthPixels, overlay.layoutParams.width)
        // The overlay spans the display width and twice the display height.
        assertEquals(display.heightPixels * 2, overlay.layoutParams.height)
        assertEquals(View.VISIBLE, visibility(service, R.id.group_timer))
        assertEquals(View.GONE, visibility(service, R.id.group_congratulation))
        // While the break runs, the service posts notification 100, titled "Rest Mode Service".
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(100)
        assertEquals("Rest Mode Service", notification.extras.getString(Notification.EXTRA_TITLE))

        // With 60000 ms left out of 90000, the timer text shows one minute.
        shadowOf(service.countDownTimer).invokeTick(60000)
        assertEquals("00  :  01  :  00", overlay.findViewById<TextView>(R.id.txt_timer).text.toString())
        // The ring sweeps the elapsed share: (90000 − 60000) / 90000 × 360 = 120 degrees.
        assertEquals(120f, ringSweep(overlay.findViewById(R.id.timer)), 0.01f)
    }

    @Test
    fun whitelistedAppInFrontShrinksTheOverlayAndItsListOpensThem() {
        WhitelistAppPreference(app).saveList(mutableListOf(notes, mail))
        allowUsageAccess()
        val service = startBreak(0, 5, 0)
        val timer = shadowOf(service.countDownTimer)
        val now = System.currentTimeMillis()
        // Notes is whitelisted and was resumed 3 s ago, so the next tick shrinks the overlay to 5
        // by 5 pixels.
        moveToFront(notes, now - 3000)
        timer.invokeTick(290000)
        assertEquals(5, service.overlay.layoutParams.width)
        assertEquals(5, service.overlay.layoutParams.height)
        // Games is resumed later and is not whitelisted, so the following tick gives the overlay
        // its full height again.
        moveToFront("com.example.games", now - 2000)
        timer.invokeTick(289000)
        assertEquals(app.resources.displayMetrics.heightPixels * 2, service.overlay.layoutParams.height)

        // The whitelist button swaps the timer group for the list group.
        service.overlay.findViewById<View>(R.id.btn_whitelist_app).performClick()
        assertEquals(View.VISIBLE, visibility(service, R.id.group_whitelist_mode))
        assertEquals(View.GONE, visibility(service, R.id.group_timer))
        val listed = rows(service.overlay.findViewById(R.id.recycler_whitelist_app))
        // The overlay lists apps in saved order, Notes then Mail, while the picker sorts them
        // alphabetically.
        assertEquals(listOf("Notes", "Mail"), listed.map(::name))
        listed[0].performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(notes, "$notes.Main"), started.component)
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the service's
        // context rather than from an activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun timeUpCongratulatesThenRemovesTheOverlay() {
        val service = startBreak(0, 0, 10)
        // When time runs out, the congratulation group is shown and the overlay stays attached for
        // now.
        shadowOf(service.countDownTimer).invokeFinish()
        assertEquals(View.VISIBLE, visibility(service, R.id.group_congratulation))
        assertEquals(View.GONE, visibility(service, R.id.group_timer))
        assertTrue(attached(service))
        // After two more seconds on the main looper, the overlay is removed and the service stops
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(attached(service))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun givingUpShowsTheFailureThenRemovesTheOverlay() {
        val service = startBreak(0, 0, 10)
        // Closing the overlay early shows the failure group, then follows the same two-second
        // removal as the finish.
        service.overlay.findViewById<View>(R.id.btnClose).performClick()
        assertEquals(View.VISIBLE, visibility(service, R.id.group_failed))
        assertEquals(View.GONE, visibility(service, R.id.group_timer))
        assertTrue(attached(service))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(attached(service))
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Giving up also cancels the countdown, so no tick or finish arrives after the overlay is
        // gone.
        assertTrue(shadowOf(service.countDownTimer).isCancelled)
    }

    @Test
    fun startWithoutADurationAsksForOneAndStartsNothing() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = restMode().get()
        // A duration of zero only shows a toast and starts nothing.
        pressStart(activity, 0, 0, 0)
        assertEquals("Please select duration", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun durationIsTheSumOfHoursMinutesAndSecondsInMilliseconds() {
        val service = startBreak(1, 30, 15)
        // 1 h 30 min 15 s is 3600 + 1800 + 15 = 5415 s, which is 5,415,000 ms.
        assertEquals(5_415_000L, service.timeValue)
    }

    @Test
    fun startWithoutOverlayPermissionOpensItsSettingsForThisApp() {
        ShadowSettings.setCanDrawOverlays(false)
        val activity = restMode().get()
        pressStart(activity, 0, 1, 0)
        val request = shadowOf(activity).nextStartedActivityForResult
        // Without permission, start opens the overlay-permission settings for this package through
        // a package: URI, and no service is started.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.action)
        assertEquals("package:${app.packageName}", request.intent.dataString)
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun pickerRefusesASixthApp() {
        // Three more apps make six choices.
        for (label in listOf("Atlas", "Camera", "Clock")) install("com.example.${label.lowercase()}", label)
        val picker = Robolectric.buildActivity(WhitelistSelectActivity::class.java).setup().get()
        val boxes = rows(picker.findViewById(R.id.recycler_select_whitelist)).map { it.findViewById<CheckBox>(R.id.check_select) }
        boxes.forEach { it.performClick() }
        // Clicking every box checks the first five; the sixth is refused with a toast.
        assertEquals(listOf(true, true, true, true, true, false), boxes.map { it.isChecked })
        assertEquals("Cannot add more than 5 app in white list", ShadowToast.getTextOfLatestToast())
        picker.findViewById<View>(R.id.add_whitelist).performClick()
        // Saving stores only the five checked apps.
        assertEquals(5, WhitelistAppPreference(app).list.size)
    }

    @Test
    fun whitelistPreferenceAddsOnceRemovesAndSaves() {
        val whitelist = WhitelistAppPreference(app)
        whitelist.add(notes)
        whitelist.add(mail)
        // Adding Notes a second time leaves a single entry, and the list reads Mail before Notes.
        whitelist.add(notes)
        assertEquals(listOf(mail, notes), WhitelistAppPreference(app).list.filter { it.isNotEmpty() })
        whitelist.remove(mail)
        assertEquals(listOf(notes), WhitelistAppPreference(app).list.filter { it.isNotEmpty() })
        whitelist.saveList(mutableListOf(mail, "com.example.games"))
        // The checks after add and remove drop empty strings, while the list written by saveList
        // must read back exactly, with nothing to drop.
        assertEquals(listOf(mail, "com.example.games"), WhitelistAppPreference(app).list)
    }

    @Test
    fun foregroundPackageIsTheLastResumedUntilItPauses() {
        val service = startBreak(0, 1, 0)
        val now = System.currentTimeMillis()
        // With no usage events there is no foreground package.
        assertNull(service.getForegroundPackage())
        moveToFront(notes, now - 3000)
        // A pause of a different app does not clear Notes, which was the last to resume.
        moveToFront(mail, now - 2000, UsageEvents.Event.ACTIVITY_PAUSED)
        assertEquals(notes, service.getForegroundPackage())
        moveToFront(notes, now - 1000, UsageEvents.Event.ACTIVITY_PAUSED)
        // Once Notes itself pauses, no app is in front.
        assertNull(service.getForegroundPackage())
    }

    @Test
    fun appWithAStyledLabelIsPickedListedAndOfferedDuringTheBreak() {
        val packages = shadowOf(app.packageManager)
        // The activity label and the application label are styled SpannedString values rather than
        // plain strings.
        packages.addActivityIfNotPresent(ComponentName(notes, "$notes.Main")).nonLocalizedLabel = SpannedString("Notes")
        packages.getInternalMutablePackageInfo(notes).applicationInfo.nonLocalizedLabel = SpannedString("Notes")
        val picker = Robolectric.buildActivity(WhitelistSelectActivity::class.java).setup().get()
        assertEquals(listOf("Games", "Mail", "Notes"), rows(picker.findViewById(R.id.recycler_select_whitelist)).map(::name))
        WhitelistAppPreference(app).saveList(mutableListOf(notes))
        assertEquals(listOf("Notes"), rows(restMode().get().findViewById(R.id.recycler_whitelist)).map(::name))
        val overlay = startBreak(0, 1, 0).overlay
        overlay.findViewById<View>(R.id.btn_whitelist_app).performClick()
        // The picker, the Rest Mode list and the overlay list all still show plain "Notes" and
        // sort it in its usual place.
        assertEquals(listOf("Notes"), rows(overlay.findViewById(R.id.recycler_whitelist_app)).map(::name))
    }

    @Test
    fun rowOfAnUninstalledAppShowsAndDeletesThatApp() {
        val gone = "com.example.gone"
        WhitelistAppPreference(app).saveList(mutableListOf(notes, gone))
        val activity = restMode().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_whitelist)
        // Deleting the first row, Notes, leaves only the row of the package that is not installed.
        rows(recycler)[0].findViewById<View>(R.id.img_delete).performClick()
        val row = rows(recycler).single()
        // The uninstalled package is shown as "(unknown)" with no icon.
        assertEquals("(unknown)", name(row))
        assertNull(row.findViewById<ImageView>(R.id.image).drawable)
        row.findViewById<View>(R.id.img_delete).performClick()
        // That row can still be deleted, which leaves the whitelist empty.
        assertEquals(emptyList<String>(), WhitelistAppPreference(app).list.filter { it.isNotEmpty() })
    }

    @Test
    fun aSecondStartReplacesTheRunningCountdown() {
        val service = startBreak(0, 1, 0)
        val first = service.countDownTimer
        // A second start command with a "timeValue" extra of 120000 ms cancels the running timer
        // and takes the new duration.
        service.onStartCommand(Intent(app, TakeABreakService::class.java).putExtra("timeValue", 120000L), 0, 2)
        assertTrue(shadowOf(first).isCancelled)
        assertEquals(120000L, service.timeValue)
    }
}
