/*
 * Robolectric tests that drive the app-lock screen, the pattern-creation screen and the locking
 * service as a user would, plus a few of their parts on their own. Each test starts with three
 * launchable apps installed and usage-stats and overlay access granted. Room's disk work is
 * counted on a thread pool, and RxJava's computation scheduler is replaced by clock, so the
 * foreground poll ticks only when a test advances it. Helpers chain the screens: openLocker builds
 * App Locker, createPattern catches the activity it starts for a result and hands the result back,
 * and leave runs the service start that stopping App Locker queued. Room and coroutines deliver on
 * other threads, so steps wait through settle or waitFor, which idle the main looper until the
 * counted work is done.
 */
package com.zennolix

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.SpannedString
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Switch
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.andrognito.patternlockview.PatternLockView
import com.android.launcher3.Utilities
import com.cyrovel.launcher.forgetDatabases
import com.cyrovel.launcher.installLaunchable
import com.drasazo.DistractingAppDatabase
import com.nitro.launcher.R
import com.zennolix.ui.ApplockActivity
import com.zennolix.ui.CreateNewPatternActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * App lock as the user reaches it: App Locker opened by the settings row's intent, pattern creation from its
 * switch and menu, and the service, built from the intent that ServiceStarter sends, covering a locked app.
 */
@RunWith(RobolectricTestRunner::class)
class AppLockTest {

    /**
     * Read on each use, so every test gets the application Robolectric built for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notes = "com.example.notes"
    private val mail = "com.example.mail"
    /**
     * Dots 0, 1, 2 and 5 in draw's row-by-row numbering: the whole top row left to right, then
     * down to the right end of the middle row. turnOn stores this pattern, and the overlay tests
     * draw it to unlock.
     */
    private val unlock = intArrayOf(0, 1, 2, 5)

    /** The pollers' one-second ticks. */
    private val clock = TestScheduler()
    /**
     * Null only after a test destroys the service itself; runService destroys any earlier instance
     * before building the next.
     */
    private var serviceController: ServiceController<AppLockerWorkModeService>? = null
    /**
     * Timestamp of the last fake usage event, which toFront keeps strictly increasing.
     */
    private var eventTime = 0L

    /** Room's background work, counted so that a test can wait until its queries have been delivered. */
    private val roomTasks = object : TaskExecutor() {
        // Counts disk tasks that are queued or running; settle waits until it is back to zero.
        val running = AtomicInteger()
        // A cached pool never makes a query wait behind another task, but its threads are not the
        // main looper, so settle has to idle that looper as well.
        val pool = Executors.newCachedThreadPool()
        override fun executeOnDiskIO(runnable: Runnable) {
            running.incrementAndGet()
            // Decrements in finally, so a query that throws still lets settle finish.
            pool.execute { try { runnable.run() } finally { running.decrementAndGet() } }
        }
        // Posted work waits on the main looper until a helper idles it.
        override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
        override fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()
    }

    @Before
    fun setUp() {
        // Set before any database is used, so the test can count Room's background work.
        ArchTaskExecutor.getInstance().setDelegate(roomTasks)
        // Intervals on the computation scheduler advance only with clock.advanceTimeBy, giving one
        // poll per simulated second in toFront and in the foreground test.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // IO work runs at once on the calling thread, so there is no IO thread to wait for.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Labels are what rows keys on; App Locker lists these three as Games, Mail, Notes, which
        // appWithAStyledLabelIsListed checks.
        listOf(notes to "Notes", "com.example.games" to "Games", mail to "Mail").forEach { (pkg, label) -> install(pkg, label) }
        // Grants usage-stats access to this app's uid, since the foreground poll reads
        // UsageStatsManager events.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Lets the service add its PatternOverlayView windows.
        ShadowSettings.setCanDrawOverlays(true)
        // Binding with BIND_AUTO_CREATE creates the service.
        runService(Intent(app, AppLockerWorkModeService::class.java), started = false)
    }

    @After
    fun tearDown() {
        // Null when a test has already destroyed the service.
        serviceController?.destroy()
        // Removes both scheduler handlers, so the next test starts with RxJava's default
        // schedulers.
        RxJavaPlugins.reset()
        ArchTaskExecutor.getInstance().setDelegate(null)
        forgetDatabases(AppDatabase::class.java, AppDatabasePattern::class.java, DistractingAppDatabase::class.java)
    }

    private fun install(pkg: String, label: String) = installLaunchable(app, pkg, label)

    /**
     * Throws when no service is running; setUp and runService always set one.
     */
    private val service get() = serviceController!!.get()

    /** The service as the system runs it for this intent, answering later binds. */
    private fun runService(intent: Intent, started: Boolean) {
        // Only one instance at a time, so overlays() never counts windows left by an earlier
        // service.
        serviceController?.destroy()
        // create() runs onCreate; startCommand is added only for a started service, as when leave
        // replays the start that App Locker queued.
        serviceController = Robolectric.buildService(AppLockerWorkModeService::class.java, intent).create()
            .also { if (started) it.startCommand(0, 1) }
        // Later bindService calls for this component receive this binder, so App Locker binds to
        // the very instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AppLockerWorkModeService::class.java), service.onBind(intent))
        settle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until Room's queries and what they hand on are done. */
    private fun settle() = waitFor { roomTasks.running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle }

    /** As settle, and until App Locker's coroutines are done, but for the menu's endless collector. */
    private fun settle(locker: ActivityController<ApplockActivity>) = waitFor {
        // Any active child of mainJob other than patternJob counts as unfinished work.
        val screen = locker.get()
        roomTasks.running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle &&
            screen.mainJob.children.none { it.isActive && it !== screen.patternJob }
    }

    /**
     * Gives up with an AssertionError after 500 tries about 10 ms apart, roughly five seconds plus
     * idling time.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            // Idles first, so a condition that is already true once posted work has run passes
            // without sleeping.
            idle()
            if (condition()) return
            // Gives the pool threads time to finish their queries.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Blocks the test while a synchronous DAO call runs on Dispatchers.IO, off the main thread,
     * where Room rejects such queries unless they are allowed.
     */
    private fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Package names come in the DAO's order; the tests compare a set when two apps are locked and
     * a list when one is.
     */
    private fun lockedPackages() = offMain { AppDatabase.getInstance(app).lockedAppsDao().getLockedAppsSync().map { it.packageName } }

    /**
     * setup() takes App Locker through create, start and resume, so it is in front once this
     * returns.
     */
    private fun openLocker(): ActivityController<ApplockActivity> =
        Robolectric.buildActivity(ApplockActivity::class.java, Intent(app, ApplockActivity::class.java)).setup()

    private fun <T : View> ActivityController<ApplockActivity>.view(id: Int): T = get().findViewById(id)

    /** Dots numbered row by row, 0 to 8, drawn with one finger. */
    private fun draw(grid: PatternLockView, vararg dots: Int) {
        // A grid that was never laid out has no size to aim at, so it gets 300 by 300 pixels
        // first; a grid that is already on screen keeps its own size.
        if (grid.width == 0) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 300, 300)
        }
        // Centre of each cell: dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so on a 300-pixel grid
        // it lands at (250, 150).
        val points = dots.map { (it % 3 + 0.5f) * grid.width / 3 to (it / 3 + 0.5f) * grid.height / 3 }
        // The first point presses down and the rest move the same finger across the grid.
        points.forEachIndexed { i, (x, y) ->
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // Lifting at the last dot ends the pattern.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points.last().first, points.last().second, 0))
        // Delivers what the finished pattern posts to the main thread.
        idle()
    }

    /** App Locker goes to the background: it stops, and the service that ServiceStarter starts takes over. */
    private fun leave(locker: ActivityController<ApplockActivity>) {
        // Stopping App Locker is what queues the service start.
        locker.pause().stop()
        // When no start was queued, the service from setUp keeps running.
        shadowOf(app).nextStartedService?.let {
            assertEquals(AppLockerWorkModeService::class.java.name, it.component!!.className)
            // Replaces the current instance with one started from the queued intent.
            runService(it, started = true)
        }
    }

    /** Pattern creation opened by App Locker: the pattern drawn twice, App Locker back with the result. */
    private fun createPattern(locker: ActivityController<ApplockActivity>, vararg dots: Int): Int {
        // Pattern creation is requested asynchronously after the tap, so the test waits for the
        // request.
        waitFor { shadowOf(locker.get()).peekNextStartedActivityForResult() != null }
        val request = shadowOf(locker.get()).nextStartedActivityForResult
        assertEquals(CreateNewPatternActivity::class.java.name, request.intent.component!!.className)
        // App Locker goes to the background while the creation screen is in front.
        leave(locker)
        val create = Robolectric.buildActivity(CreateNewPatternActivity::class.java, request.intent).setup().get()
        val grid = create.findViewById<PatternLockView>(R.id.patternLockView)
        // With no dots the user backs out, which yields RESULT_CANCELED.
        if (dots.isEmpty()) create.onBackPressed() else {
            draw(grid, *dots)
            draw(grid, *dots)
        }
        // The creation screen finishes by itself after the second drawing or the back press.
        waitFor { create.isFinishing }
        // Restart, result, resume: onActivityResult arrives after onStart and before onResume, as
        // it does on a device.
        locker.restart()
        shadowOf(locker.get()).receiveResult(request.intent, shadowOf(create).resultCode, null)
        locker.resume()
        // Waits until App Locker has acted on the result, such as turning locking on and filling
        // the list.
        settle(locker)
        // Returned so that callers can tell RESULT_OK from RESULT_CANCELED.
        return shadowOf(create).resultCode
    }

    /**
     * App Locker with locking on and unlock as the pattern, left in front.
     */
    private fun turnOn(): ActivityController<ApplockActivity> {
        val locker = openLocker()
        locker.view<Switch>(R.id.switch1).performClick()
        createPattern(locker, *unlock)
        return locker
    }

    private fun rows(locker: ActivityController<ApplockActivity>): Map<String, View> {
        val recycler = locker.view<RecyclerView>(R.id.recycle_item)
        // Lets the adapter's pending updates reach the RecyclerView before its children are read.
        idle()
        // Keyed by the label shown; two rows with the same label would leave only the last.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.itemName).text.toString() }
    }

    /**
     * Tells the lock from the unlock icon by the drawable resource it was created from.
     */
    private fun lockIcon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    /**
     * Only PatternOverlayView windows count; any other window the WindowManager holds is ignored.
     */
    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.filterIsInstance<PatternOverlayView>()

    private fun prompt(overlay: PatternOverlayView) = overlay.findViewById<TextView>(R.id.textViewPrompt).text.toString()

    /** An app's activity resumes, and the next poll sees it. */
    private fun toFront(pkg: String, className: String = "$pkg.Main") {
        // At least 10 ms after the previous event, so the order is kept, and about one second old,
        // inside the three-second window that the foreground test checks.
        eventTime = maxOf(eventTime + 10, System.currentTimeMillis() - 1000)
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
            ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(className)
                .setTimeStamp(eventTime).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build())
        // One poll, which reads the new event.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        settle()
    }

    private fun menu(locker: ActivityController<ApplockActivity>): PopupMenu {
        // The settle lets the menu's queries finish before its items are checked.
        locker.view<View>(R.id.more).performClick()
        settle()
        // The popup shown most recently, so each call gets the popup of that tap.
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    private fun PopupMenu.item(id: Int): MenuItem = menu.findItem(id)

    @Test
    fun turningOnMakesThePatternAndShowsTheList() {
        val locker = openLocker()
        val switch = locker.view<Switch>(R.id.switch1)
        assertEquals("Off", switch.text.toString())
        assertEquals(View.VISIBLE, locker.view<View>(R.id.info).visibility)
        assertEquals(View.GONE, locker.view<View>(R.id.recycle_item).visibility)
        assertEquals(View.GONE, locker.view<View>(R.id.more).visibility)

        // With no stored pattern, the switch first opens pattern creation.
        switch.performClick()
        assertEquals(Activity.RESULT_OK, createPattern(locker, *unlock))
        assertEquals("On", switch.text.toString())
        assertTrue(switch.isChecked)
        assertEquals(View.VISIBLE, locker.view<View>(R.id.recycle_item).visibility)
        assertEquals(View.VISIBLE, locker.view<View>(R.id.more).visibility)
        assertEquals(View.GONE, locker.view<View>(R.id.info).visibility)
        assertTrue(AppLockerPreferences(app).applockerTurn)
        // Each dot i is stored as PatternDot(i / 3, i % 3), so 5 becomes row 1, column 2.
        assertEquals(unlock.map { PatternDot(it / 3, it % 3) },
            offMain { AppDatabasePattern.getInstance(app).patternDao().isPatternCreated().single().patternMetadata.pattern })
        // App Locker holds exactly one bound connection to the service.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        // No app is locked yet, so nothing is covered.
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun tappedAppsAreLockedAndUnlocked() {
        val locker = turnOn()
        var rows = rows(locker)
        assertEquals(setOf("Games", "Mail", "Notes"), rows.keys)
        // Each tap toggles a row: the icon changes at once while the database write follows later,
        // hence the waits.
        rows.getValue("Notes").performClick()
        rows.getValue("Games").performClick()
        assertEquals(R.drawable.ic_lock, lockIcon(rows.getValue("Games")))
        waitFor { lockedPackages().toSet() == setOf(notes, "com.example.games") }
        rows.getValue("Games").performClick()
        assertEquals(R.drawable.ic_unlock, lockIcon(rows.getValue("Games")))
        waitFor { lockedPackages() == listOf(notes) }

        // A new App Locker has to read the locked set back from the database.
        leave(locker)
        val reopened = openLocker()
        // Rows fill in asynchronously, so the test waits until Notes shows as locked.
        waitFor { lockIcon(rows(reopened).getValue("Notes")) == R.drawable.ic_lock }
        rows = rows(reopened)
        assertEquals(R.drawable.ic_unlock, lockIcon(rows.getValue("Games")))
        assertEquals(R.drawable.ic_unlock, lockIcon(rows.getValue("Mail")))
    }

    @Test
    fun lockedAppIsCoveredUntilThePatternIsDrawn() {
        val locker = turnOn()
        rows(locker).getValue("Notes").performClick()
        waitFor { lockedPackages() == listOf(notes) }
        leave(locker)

        // Mail is not locked, so it gets no overlay.
        toFront(mail)
        assertTrue(overlays().isEmpty())
        toFront(notes)
        val overlay = overlays().single()
        // Three dots are not the stored pattern, so the same overlay stays and shows the
        // wrong-pattern prompt.
        draw(overlay.findViewById(R.id.patternLockView), 0, 1, 2)
        assertEquals(listOf(overlay), overlays())
        assertEquals(app.getString(R.string.overlay_prompt_wrong_pattern), prompt(overlay))
        draw(overlay.findViewById(R.id.patternLockView), *unlock)
        assertTrue(overlays().isEmpty())

        // App Locker itself is covered as well when it opens with locking on, until the pattern is
        // drawn.
        openLocker()
        waitFor { overlays().isNotEmpty() }
        draw(overlays().single().findViewById(R.id.patternLockView), *unlock)
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun resetPatternReplacesTheOldOne() {
        val locker = turnOn()
        rows(locker).getValue("Notes").performClick()
        waitFor { lockedPackages() == listOf(notes) }
        // Reset opens pattern creation again; the new pattern is the bottom row.
        menu(locker).menu.performIdentifierAction(R.id.pattern_reset, 0)
        assertEquals(Activity.RESULT_OK, createPattern(locker, 6, 7, 8))
        leave(locker)

        toFront(notes)
        val overlay = overlays().single()
        // The old pattern no longer unlocks.
        draw(overlay.findViewById(R.id.patternLockView), *unlock)
        assertEquals(app.getString(R.string.overlay_prompt_wrong_pattern), prompt(overlay))
        draw(overlay.findViewById(R.id.patternLockView), 6, 7, 8)
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun fingerprintItemTurnsFingerprintOnWhereASensorHasAFinger() {
        // A detected sensor with one enrolled fingerprint is what makes the menu offer the
        // fingerprint item.
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        val locker = turnOn()
        var popup = menu(locker)
        val item = popup.item(R.id.pattern_finger)
        assertTrue(item.isVisible)
        assertEquals("Enable Fingerprint lock", item.title.toString())
        // The item turns the setting on and its title switches to the opposite action.
        popup.menu.performIdentifierAction(R.id.pattern_finger, 0)
        assertTrue(AppLockerPreferences(app).fingerPrintEnabled)
        assertEquals("Disable Fingerprint lock", item.title.toString())

        // Without hardware, the next popup hides the fingerprint item while reset stays visible.
        fingerprints.setIsHardwareDetected(false)
        popup = menu(locker)
        assertTrue(popup.item(R.id.pattern_reset).isVisible)
        assertFalse(popup.item(R.id.pattern_finger).isVisible)
    }

    @Test
    fun turningOffClearsLockingAndStopsTheService() {
        val locker = turnOn()
        // Drains any stops queued while turning on, so the check below sees only the stop caused
        // by turning off.
        while (shadowOf(app).nextStoppedService != null) continue
        locker.view<Switch>(R.id.switch1).performClick()
        assertEquals("Off", locker.view<Switch>(R.id.switch1).text.toString())
        assertFalse(AppLockerPreferences(app).applockerTurn)
        assertEquals(View.GONE, locker.view<View>(R.id.recycle_item).visibility)
        assertEquals(View.GONE, locker.view<View>(R.id.more).visibility)
        assertEquals(View.VISIBLE, locker.view<View>(R.id.info).visibility)
        assertEquals(AppLockerWorkModeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The connection is unbound as well.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    /**
     * Writes a pattern straight into the database, with the same dot numbering as draw, without
     * going through the creation screen.
     */
    private fun storePattern(vararg dots: Int) = offMain {
        AppDatabasePattern.getInstance(app).patternDao()
            .createPattern(PatternEntity(PatternMetadata(dots.map { PatternDot(it / 3, it % 3) })))
    }

    @Test
    fun validatorWantsTheStoredDotsInTheirOrder() {
        val stored = listOf(PatternDot(0, 0), PatternDot(0, 1), PatternDot(1, 1))
        val validator = PatternValidatorFunction()
        assertTrue(validator.apply(stored, stored.toList()))
        // Same dots in reverse order fail, as does a prefix of the stored pattern.
        assertFalse(validator.apply(stored, stored.reversed()))
        assertFalse(validator.apply(stored, stored.take(2)))
    }

    @Test
    fun storedPatternComesBackInOrderOnceThereIsOne() {
        // Subscribed before any pattern exists, so the stream must stay silent until one is
        // written.
        val probe = AppDatabasePattern.getInstance(app).patternDao().getPattern().map { it.patternMetadata.pattern }.test()
        settle()
        probe.assertNoValues()
        storePattern(8, 1, 3)
        // The write is delivered from another thread, so the test waits for it.
        probe.awaitCount(1)
        // 8, 1, 3 become (2, 2), (0, 1), (1, 0), in the order drawn.
        probe.assertValue(listOf(PatternDot(2, 2), PatternDot(0, 1), PatternDot(1, 0)))
    }

    @Test
    fun foregroundIsTheLastAppResumedAndNotPausedWithinThreeSeconds() {
        // Events are timed relative to now, and each tick is one poll.
        val probe = AppForegroundObservable(app).get().test()
        val now = System.currentTimeMillis()
        fun event(pkg: String, ago: Long, type: Int = UsageEvents.Event.ACTIVITY_RESUMED, className: String = "$pkg.Main") =
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(className)
                    .setTimeStamp(now - ago).setEventType(type).build())
        fun tick() = clock.advanceTimeBy(1, TimeUnit.SECONDS)
        // Games resumed 3.5 s ago lies outside the three-second window, so the first tick emits
        // nothing.
        event("com.example.games", 3500)
        tick()
        // Notes resumed 1.5 s ago gives the first value; the next tick finds nothing newer and
        // emits nothing, so a repeated package is not emitted again.
        event(notes, 1500)
        tick()
        tick()
        // Mail resumed and then paused, so it is not in the foreground and gives no value.
        event(mail, 1200)
        event(mail, 1100, UsageEvents.Event.ACTIVITY_PAUSED)
        tick()
        // This app's own screen resuming emits nothing.
        event(app.packageName, 1000, className = ApplockActivity::class.java.name)
        tick()
        // Games at 0.9 s ago is the newest resume and gives the second value.
        event("com.example.games", 900)
        tick()
        probe.assertValues(notes, "com.example.games")
    }

    @Test
    fun onlyLockedPackagesAreCoveredAndOnlyWhileLockingIsOn() {
        // A locked package is not covered while locking is still off.
        offMain { AppDatabase.getInstance(app).lockedAppsDao().lockApp(LockedAppEntity(notes)) }
        settle()
        toFront(notes)
        assertTrue(overlays().isEmpty())
        // Locking is turned on without going through App Locker.
        AppLockerPreferences(app).setApplocker(true)
        toFront(mail)
        assertTrue(overlays().isEmpty())
        toFront(notes)
        // Only a locked package is covered, and moving to Mail removes the overlay again.
        assertEquals(1, overlays().size)
        toFront(mail)
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun withAPatternTheSwitchTurnsOnAtOnceAndACancelledResetTurnsOff() {
        // With a pattern already stored, turning on opens no creation screen.
        storePattern(*unlock)
        val locker = openLocker()
        val switch = locker.view<Switch>(R.id.switch1)
        switch.performClick()
        waitFor { AppLockerPreferences(app).applockerTurn }
        // Confirms that no creation screen was requested.
        assertNull(shadowOf(locker.get()).nextStartedActivityForResult)
        assertEquals("On", switch.text.toString())

        menu(locker).menu.performIdentifierAction(R.id.pattern_reset, 0)
        // Backing out of a reset turns locking off.
        assertEquals(Activity.RESULT_CANCELED, createPattern(locker))
        assertFalse(AppLockerPreferences(app).applockerTurn)
        assertFalse(switch.isChecked)
        assertEquals(View.GONE, locker.view<View>(R.id.recycle_item).visibility)
    }

    @Test
    fun moreIsShownOnlyWithAPatternWhileLockingIsOn() {
        AppLockerPreferences(app).setApplocker(true)
        // more stays hidden with locking on but no pattern, shows once a pattern exists, and is
        // hidden again when locking is off.
        assertEquals(View.GONE, openLocker().also { settle(it) }.view<View>(R.id.more).visibility)
        storePattern(*unlock)
        assertEquals(View.VISIBLE, openLocker().also { settle(it) }.view<View>(R.id.more).visibility)
        AppLockerPreferences(app).setApplocker(false)
        assertEquals(View.GONE, openLocker().also { settle(it) }.view<View>(R.id.more).visibility)
    }

    @Test
    fun turningOffLeavesTheServiceToWorkMode() {
        storePattern(*unlock)
        // With work mode on, the service has to keep running after locking is turned off.
        Utilities.getPrefs(app).edit().putBoolean("pref_key_work_mode", true).commit()
        val locker = openLocker()
        val switch = locker.view<Switch>(R.id.switch1)
        switch.performClick()
        waitFor { AppLockerPreferences(app).applockerTurn }
        switch.performClick()
        assertFalse(AppLockerPreferences(app).applockerTurn)
        // No stop was queued.
        assertNull(shadowOf(app).nextStoppedService)
    }

    @Test
    fun appWithAStyledLabelIsListed() {
        // Notes' label becomes a SpannedString instead of a String, and it is still listed by its
        // text.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(notes, "$notes.Main")).nonLocalizedLabel =
            SpannedString("Notes")
        assertEquals(listOf("Games", "Mail", "Notes"), openLocker().get().appList.map { it.appName })
    }

    @Test
    fun stoppingTheServiceTakesItsOverlayAway() {
        offMain { AppDatabase.getInstance(app).lockedAppsDao().lockApp(LockedAppEntity(notes)) }
        AppLockerPreferences(app).setApplocker(true)
        settle()
        toFront(notes)
        assertEquals(1, overlays().size)
        // Destroying the service has to remove its overlay window.
        serviceController!!.destroy()
        serviceController = null
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun menuWatchesThePatternOnceAndStopsWithTheScreen() {
        storePattern(*unlock)
        AppLockerPreferences(app).setApplocker(true)
        val locker = openLocker().also { settle(it) }
        // Opening the menu twice must not start a second pattern collector.
        menu(locker)
        menu(locker)
        val screen = locker.get()
        // patternJob is the only child still active.
        assertEquals(listOf(screen.patternJob), screen.mainJob.children.filter { it.isActive }.toList())
        locker.pause().stop().destroy()
        // Destroying the screen cancels its whole scope.
        assertTrue(screen.mainJob.isCancelled)
    }
}
