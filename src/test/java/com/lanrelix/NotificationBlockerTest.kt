/*
 * Runs the notification blocker under Robolectric. BlockertActivity is opened through the same
 * intent the settings row resolves, its switch and rows are clicked, and the outcome is checked
 * both on screen and in the blocked_app rows of AppDatabaseBlocker. BlockerListener is found
 * through the manifest's listener-service entry and driven by posting notifications to its shadow,
 * then reading which notifications are still active. Notification access is the
 * enabled_notification_listeners secure setting, and the blocking state lives in
 * AppLockerPreferences, so tests set both before opening a screen. The listener is also checked
 * against work mode's distracting apps and schedules.
 */
package com.lanrelix

import android.app.Activity
import android.app.AppOpsManager
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Utilities
import com.cyrovel.launcher.forgetDatabases
import com.cyrovel.launcher.installLaunchable
import com.drasazo.DistractingApp
import com.drasazo.DistractingAppDatabase
import com.drasazo.Schedule
import com.evmerix.BlockerListener
import com.lanrelix.ui.BlockertActivity
import com.lanrelix.ui.LanreLixActvity
import com.nitro.launcher.R
import com.zennolix.AppLockerPreferences
import com.zennolix.AppLockerWorkModeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The notification blocker as the user reaches it: its screen opened by the settings row's intent, and the
 * listener that Android binds from the manifest once notification access is granted.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationBlockerTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val notes = "com.example.notes"
    private val games = "com.example.games"
    private val mail = "com.example.mail"

    /** Room's background work, counted so that a test can wait until it is done. */
    private val roomTasks = object : TaskExecutor() {
        // Same counting executor as in the work-mode tests: tasks are counted from submission to
        // completion, so post can wait for Room to go quiet.
        val running = AtomicInteger()
        val pool = Executors.newCachedThreadPool()
        override fun executeOnDiskIO(runnable: Runnable) {
            running.incrementAndGet()
            pool.execute { try { runnable.run() } finally { running.decrementAndGet() } }
        }
        override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
        override fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()
    }

    @Before
    fun setUp() {
        // Installed before any screen or listener touches Room, so that every query is counted.
        ArchTaskExecutor.getInstance().setDelegate(roomTasks)
        listOf(notes to "Notes", games to "Games", mail to "Mail").forEach { (pkg, label) -> install(pkg, label) }
    }

    /** The screens a test opened, ended after it so that their snackbars leave Material's one snackbar queue. */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Each screen goes through pause, stop and destroy, in the order Android would use.
        screens.forEach { it.pause().stop().destroy() }
        // Runs the callbacks that the teardown posted before the database executor is removed.
        idle()
        ArchTaskExecutor.getInstance().setDelegate(null)
        // Forgets both databases that these tests write to, the blocker's own and work mode's.
        forgetDatabases(AppDatabaseBlocker::class.java, DistractingAppDatabase::class.java)
    }

    private fun install(pkg: String, label: String) = installLaunchable(app, pkg, label)

    /** Notification access as the system settings keep it: the enabled listeners' components. */
    private fun enableListeners(vararg components: ComponentName) = Settings.Secure.putString(app.contentResolver,
        "enabled_notification_listeners", components.joinToString(":") { it.flattenToString() })

    /**
     * Access is granted by listing only this package's BlockerListener component.
     */
    private fun grantAccess() = enableListeners(ComponentName(app, BlockerListener::class.java))

    /**
     * Runs only the tasks that are already due. A test that needs delayed work, such as a snackbar
     * appearing, advances the clock itself.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * The block is not suspending; it lets Room's synchronous DAO calls run off the main thread.
     */
    private fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun dao() = AppDatabaseBlocker.getInstance(app).blockedAppDao()

    /**
     * Uses the DAO's synchronous read, which needs the thread that offMain provides.
     */
    private fun blocked() = offMain { dao().getLockedAppsSync().map { it.packageName }.toSet() }

    private fun block(vararg packages: String) = offMain { dao().lockApps(packages.map { BlockedAppEntity(it) }) }

    /** The screen as the settings row starts it, once its coroutines are done. */
    private fun open(): ActivityController<BlockertActivity> {
        // Asserting the resolved name shows that the manifest declares the screen for this intent.
        val intent = Intent(app, BlockertActivity::class.java)
        assertEquals(BlockertActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // Recorded in `screens` so that tearDown ends it; settle then waits for its startup
        // coroutines.
        return Robolectric.buildActivity(BlockertActivity::class.java, intent).setup().also { screens += it; settle(it.get()) }
    }

    /**
     * Waits only for the screen's coroutines, not for the Room count.
     */
    private fun settle(screen: BlockertActivity) = waitFor { screen.mainJob.children.none { it.isActive } }

    private fun <T : View> ActivityController<BlockertActivity>.view(id: Int): T = get().findViewById(id)

    /**
     * Rows are keyed by label. Idling first lets the list lay out its rows.
     */
    private fun rows(screen: ActivityController<BlockertActivity>): Map<String, View> {
        val recycler = screen.view<RecyclerView>(R.id.recycle_item)
        idle()
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.itemName).text.toString() }
    }

    /**
     * The drawable resource the icon was set from, which is how ic_lock and ic_unlock are told
     * apart.
     */
    private fun lockIcon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    /**
     * A depth-first search that returns the first TextView carrying the id. The snackbar is
     * reached this way because it lives in the decor view rather than in the content layout.
     */
    private fun findText(view: View, id: Int): TextView? = when {
        view.id == id -> view as TextView
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), id) }
        else -> null
    }

    /** The listener as Android binds it: the manifest's listener service of this package. */
    private fun bindListener(): BlockerListener {
        // Queries the services that answer NotificationListenerService.SERVICE_INTERFACE. single
        // fails unless the manifest declares exactly one such BlockerListener entry in this
        // package.
        val bound = app.packageManager.queryIntentServices(Intent(NotificationListenerService.SERVICE_INTERFACE), 0)
            .single { it.serviceInfo.packageName == app.packageName && it.serviceInfo.name == BlockerListener::class.java.name }
            .serviceInfo
        // Android only binds a listener service that is protected by this permission.
        assertEquals(android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, bound.permission)
        // The class is built from the name the manifest declares, not from a reference in the
        // test.
        return Robolectric.buildService(Class.forName(bound.name).asSubclass(BlockerListener::class.java)).create().get()
    }

    /** Each package posts a notification; the packages of those still shown once the listener is done. */
    private fun post(listener: BlockerListener, vararg packages: String): List<String> {
        // Each package posts one notification, whose id is its position in the arguments.
        val keys = packages.mapIndexed { id, pkg -> shadowOf(listener).addActiveNotification(pkg, id, Notification()) }
        // Each notification is delivered through onNotificationPosted as the active
        // StatusBarNotification, which is what the listener's cancel acts on.
        for (key in keys) listener.onNotificationPosted(listener.activeNotifications.single { it.key == key })
        // Waits for both the listener's coroutines and its Room lookups.
        waitFor { listener.mainJob.children.none { it.isActive } && roomTasks.running.get() == 0 }
        // The packages still active, in posting order; a cancelled one is missing.
        return listener.activeNotifications.map { it.packageName }
    }

    @Test
    fun opensListingTheAppsWithBlockingOff() {
        val screen = open()
        // The title is compared exactly, trailing space included.
        assertEquals("Notification Blocker ", screen.get().title.toString())
        val list = screen.view<RecyclerView>(R.id.recycle_item)
        val adapter = list.adapter as com.zennolix.ApplistAdapter
        assertEquals(listOf("Games", "Mail", "Notes"), adapter.items.map { it.appName })
        // Blocking starts off, with the switch unchecked and the app list hidden.
        assertFalse(screen.view<Switch>(R.id.switch1).isChecked)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun switchShowsTheListAndStoresBlocking() {
        grantAccess()
        val screen = open()
        val switch = screen.view<Switch>(R.id.switch1)
        switch.performClick()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.recycle_item).visibility)
        // Turning the switch on stores true in lanreLix, and turning it off leaves lanreLixTurn
        // false.
        assertTrue(AppLockerPreferences(app).lanreLix)
        switch.performClick()
        assertEquals(View.GONE, screen.view<View>(R.id.recycle_item).visibility)
        assertFalse(AppLockerPreferences(app).lanreLixTurn)
    }

    @Test
    fun tappedAppsAreBlockedAndUnblocked() {
        grantAccess()
        val screen = open()
        screen.view<Switch>(R.id.switch1).performClick()
        val rows = rows(screen)
        // Each tap toggles one app and stores the change; tapping Games a second time removes it.
        rows.getValue("Notes").performClick()
        rows.getValue("Games").performClick()
        waitFor { blocked() == setOf(notes, games) }
        rows.getValue("Games").performClick()
        waitFor { blocked() == setOf(notes) }

        // A second screen rebuilds its lock icons from the stored rows.
        val reopened = open()
        val icons = rows(reopened).mapValues { lockIcon(it.value) }
        assertEquals(mapOf("Games" to R.drawable.ic_unlock, "Mail" to R.drawable.ic_unlock, "Notes" to R.drawable.ic_lock), icons)
    }

    @Test
    fun blockedAppsNotificationsAreCancelledWhileBlockingIsOn() {
        // Notes is stored as blocked while blocking is off, so both notifications stay.
        block(notes)
        val listener = bindListener()
        assertEquals(listOf(notes, mail), post(listener, notes, mail))
        // Clears the first round so that the second post reads only its own notifications.
        listener.cancelAllNotifications()
        // With blocking on, the notification from Notes is cancelled and the one from Mail stays.
        AppLockerPreferences(app).setLanreLix(true)
        assertEquals(listOf(mail), post(listener, notes, mail))
    }

    @Test
    fun distractingAppsNotificationsAreCancelledDuringTheScheduleWhileWorkModeIsOn() {
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // The inner runBlocking lets the suspending DAO calls run inside offMain's plain block.
        // The schedule covers today only, all day.
        offMain { runBlocking {
            DistractingAppDatabase.getInstance(app).distractingAppDao().add(DistractingApp(notes))
            DistractingAppDatabase.getInstance(app).scheduleDao().add(Schedule(1, "Work", "[$today]", "9:0", "17:0", true))
        } }
        val listener = bindListener()
        // Work mode is off, so the distracting app's notification stays.
        assertEquals(listOf(notes, mail), post(listener, notes, mail))
        listener.cancelAllNotifications()
        // Written to the launcher preferences with commit, so the value is saved before the next
        // post reads it.
        Utilities.getPrefs(app).edit().putBoolean("pref_key_work_mode", true).commit()
        assertEquals(listOf(mail), post(listener, notes, mail))
    }

    @Test
    fun withoutAccessTheSwitchStaysOffAndTheSnackbarOffersAccess() {
        // Only another package's listener is enabled, so this package has no notification access.
        enableListeners(ComponentName(mail, "$mail.Listener"))
        val screen = open()
        // Without access, the switch springs back and stays off, lanreLix stays false, and the
        // list stays hidden.
        screen.view<Switch>(R.id.switch1).performClick()
        assertFalse(screen.view<Switch>(R.id.switch1).isChecked)
        assertFalse(AppLockerPreferences(app).lanreLix)
        assertEquals(View.GONE, screen.view<View>(R.id.recycle_item).visibility)

        // Ten seconds of looper time let the snackbar's delayed show run, so that it is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val decor = screen.get().window.decorView
        val text = findText(decor, com.google.android.material.R.id.snackbar_text)!!
        assertEquals(app.getString(R.string.snackbar_not_allowed_title), text.text.toString())
        assertTrue(text.isShown)
        val allow = findText(decor, com.google.android.material.R.id.snackbar_action)!!
        assertEquals("Allow", allow.text.toString())
        // Allow opens the system's notification-listener settings.
        allow.performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen.get()).nextStartedActivity.action)
    }

    @Test
    fun blankPackageIsNeitherStoredNorRemoved() {
        val screen = open().get()
        // Blank package names, whether spaces or empty, return false from both calls and store
        // nothing.
        assertEquals(false, screen.insertApps(" ", EmptyCoroutineContext).data)
        assertEquals(false, screen.removeApps("", EmptyCoroutineContext).data)
        assertTrue(blocked().isEmpty())
    }

    @Test
    fun noListenerSettingAtAllCountsAsNoAccess() {
        // lanreLix is set but no listener setting exists at all. Opening the screen then leaves
        // lanreLixTurn false and the list hidden.
        AppLockerPreferences(app).setLanreLix(true)
        val screen = open()
        assertFalse(AppLockerPreferences(app).lanreLixTurn)
        assertEquals(View.GONE, screen.view<View>(R.id.recycle_item).visibility)
        val switch = screen.view<Switch>(R.id.switch1)
        switch.performClick()
        assertFalse(switch.isChecked)
        assertFalse(AppLockerPreferences(app).lanreLix)
    }

    @Test
    fun restoredRowsAreMarkedOnlyWhereTheStoredPackageIsTheirs() {
        // Stores an exact package, a package/class form, a bare prefix and an uninstalled package.
        // Only Notes matches a row exactly, so only Notes is locked.
        block(notes, "$mail/Main", "com.example", "com.example.gone")
        grantAccess()
        AppLockerPreferences(app).setLanreLix(true)
        val icons = rows(open()).mapValues { lockIcon(it.value) }
        assertEquals(mapOf("Games" to R.drawable.ic_unlock, "Mail" to R.drawable.ic_unlock, "Notes" to R.drawable.ic_lock), icons)
    }

    @Test
    fun rowsThatOnlyResembleThePackageLeaveItsNotificationAlone() {
        // None of these strings equals the notes package exactly, so its notification stays.
        block("$notes/Main", "com.example", "$notes.pro")
        AppLockerPreferences(app).setLanreLix(true)
        assertEquals(listOf(notes), post(bindListener(), notes))
    }

    @Test
    fun blockedAppsOfAVersionOneDatabaseAreKept() {
        // Builds a version-1 blocked_app database with one row. use closes the file before the
        // screen opens it, and the row is still there afterwards.
        app.openOrCreateDatabase("AppDatabaseBlocker.db", 0, null).use {
            it.execSQL("CREATE TABLE blocked_app (packageName TEXT NOT NULL, PRIMARY KEY(packageName))")
            it.execSQL("INSERT INTO blocked_app VALUES (?)", arrayOf(notes))
            it.version = 1
        }
        grantAccess()
        AppLockerPreferences(app).setLanreLix(true)
        assertEquals(R.drawable.ic_lock, lockIcon(rows(open()).getValue("Notes")))
        assertEquals(setOf(notes), blocked())
    }

    /** The blocker's second screen, which the app's intents do not reach, once its coroutines are done. */
    private fun openCopy(): ActivityController<LanreLixActvity> = Robolectric.buildActivity(LanreLixActvity::class.java)
        .setup().also { screen -> screens += screen; waitFor { screen.get().mainJob.children.none { it.isActive } } }

    @Test
    fun appsWithStyledLabelsAreListed() {
        // The styled label is listed, in sorted order, by both screens.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(notes, "$notes.Main")).nonLocalizedLabel =
            SpannedString("Notes")
        val adapter = open().view<RecyclerView>(R.id.recycle_item).adapter as com.zennolix.ApplistAdapter
        assertEquals(listOf("Games", "Mail", "Notes"), adapter.items.map { it.appName })
        assertEquals(listOf("Games", "Mail", "Notes"), openCopy().get().appList.map { it.appName })
    }

    @Test
    fun otherScreensSwitchTurnsBlockingOnWhereItsPermissionsAreGranted() {
        // Notification access, usage access and overlay permission are all granted here. The other
        // screen's switch then sets lanreLixTurn, shows its list and starts
        // AppLockerWorkModeService.
        grantAccess()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        val screen = openCopy().get()
        screen.findViewById<Switch>(R.id.switch1).performClick()
        assertTrue(AppLockerPreferences(app).lanreLixTurn)
        assertEquals(View.VISIBLE, screen.applistRec.visibility)
        assertEquals(AppLockerWorkModeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
