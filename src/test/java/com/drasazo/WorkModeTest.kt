/*
 * Drives the work-mode screens end to end under Robolectric. Each test opens WorkModeActivity from
 * its own intent, clicks rows, buttons and dialogs, and then checks the screen against what Room
 * stored in DistractingAppDatabase. setUp makes the background work deterministic. Room's disk
 * work goes through a counting executor, and Rx computation timers run on a TestScheduler, so the
 * service's poll only fires when a test advances `clock`. Rx IO work runs inline. After each
 * click, a test must call settle or waitFor before asserting, because those spin the main looper
 * until the queries and coroutines drain. tearDown undoes every hook that setUp installs.
 */
package com.drasazo

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.app.TimePickerDialog
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.text.SpannedString
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Utilities
import com.cyrovel.launcher.forgetDatabases
import com.cyrovel.launcher.installLaunchable
import com.cyrovel.launcher.kt.diffTime
import com.cyrovel.launcher.kt.isAfter
import com.cyrovel.launcher.kt.isBefore
import com.nitro.launcher.R
import com.zennolix.AppData
import com.zennolix.AppDatabase
import com.zennolix.AppDatabasePattern
import com.zennolix.AppLockerWorkModeService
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Work mode as the user reaches it: the screen opened by the settings row's intent, the schedule, name and days
 * screens it opens, and the service that its on/off button starts covering a distracting app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WorkModeTest {

    /**
     * A getter rather than a stored value, because Robolectric creates a new application for each
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notes = "com.example.notes"
    private val games = "com.example.games"
    private val mail = "com.example.mail"
    /**
     * Read through getInstance on every use rather than kept in a field, so it always follows
     * whatever instance the singleton currently holds.
     */
    private val db get() = DistractingAppDatabase.getInstance(app)

    /** The foreground poller's one-second ticks. */
    private val clock = TestScheduler()
    /**
     * Only distractingAppIsCoveredDuringTheSchedule assigns this; tearDown destroys the service
     * only when it is non-null.
     */
    private var serviceController: ServiceController<AppLockerWorkModeService>? = null
    /**
     * Timestamp of the last usage event that toFront added, kept so that each new event can be
     * placed strictly after it.
     */
    private var eventTime = 0L

    /** Room's background work, counted so that a test can wait until its queries have been delivered. */
    private val roomTasks = object : TaskExecutor() {
        // Counts tasks that were submitted and are not yet finished. It is incremented before the
        // task reaches the pool, so settle can never see zero in the gap between submission and
        // start.
        val running = AtomicInteger()
        // Room queries run on real threads rather than on the main looper, so the test thread can
        // idle the looper while queries are in flight.
        val pool = Executors.newCachedThreadPool()
        override fun executeOnDiskIO(runnable: Runnable) {
            running.incrementAndGet()
            // The decrement sits in finally so that a query that throws still lets the count
            // return to zero and settle can finish.
            pool.execute { try { runnable.run() } finally { running.decrementAndGet() } }
        }
        // Room's deliveries to the main thread are posted to the main looper, which only runs when
        // idle() or settle run it.
        override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
        // Robolectric runs the test body on the main looper's thread, so calls made straight from
        // a test count as main-thread calls here.
        override fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()
    }

    @Before
    fun setUp() {
        // Installed before anything touches Room, so that every query in the test is counted.
        ArchTaskExecutor.getInstance().setDelegate(roomTasks)
        // Every computation-scheduler timer, the service's one-second poll included, lands on
        // `clock` and fires only when a test calls advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The trampoline scheduler runs IO work inline on the subscribing thread, so no extra
        // thread has to be awaited.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The three apps are installed in a different order from their labels, so the later
        // assertion of Games, Mail, Notes shows that the list is sorted by label.
        listOf(notes to "Notes", games to "Games", mail to "Mail").forEach { (pkg, label) -> install(pkg, label) }
        // Usage access is granted by default; withoutUsageAccessTurningOnAsksForItAndStartsNothing
        // overrides it with MODE_IGNORED.
        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Overlay permission is granted so that the service is allowed to add its covering window.
        ShadowSettings.setCanDrawOverlays(true)
        // Writes this package's BlockerListener into the secure setting that lists enabled
        // notification listeners, so any check for notification access finds it.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app.packageName, "com.evmerix.BlockerListener").flattenToString())
    }

    @After
    fun tearDown() {
        // Destroys the service first, because its poll is subscribed on `clock`, which the reset
        // on the next line detaches.
        serviceController?.destroy()
        // Restores Rx's default schedulers so that the next test starts without the TestScheduler
        // or the trampoline.
        RxJavaPlugins.reset()
        ArchTaskExecutor.getInstance().setDelegate(null)
        forgetDatabases(AppDatabase::class.java, AppDatabasePattern::class.java, DistractingAppDatabase::class.java)
    }

    private fun install(pkg: String, label: String) = installLaunchable(app, pkg, label)

    /**
     * Sets the usage-stats app op for this uid and package, which is where Android's usage-access
     * check reads from. MODE_ALLOWED grants access and MODE_IGNORED denies it.
     */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    /** Runs the main thread, its animations included. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Runs the main thread until Room's queries, the screen's coroutines and what they hand on are done. */
    private fun settle(screen: WorkModeActivity? = null) = waitFor {
        // All three must hold at the same moment. When no screen is passed, the `?.` chain yields
        // null, and null != false is true, so only the Room count and the looper are checked.
        roomTasks.running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle &&
            screen?.mainJob?.children?.none { it.isActive } != false
    }

    /**
     * Polls at most 500 times. Each round advances one second of main-looper time and then sleeps
     * 10 ms of real time, so the timeout comes after roughly five seconds of wall clock.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            // idle() only runs the main thread, so this sleep is what gives the pool threads time
            // to finish their queries.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Database calls are made on Dispatchers.IO because Room rejects queries on the main thread,
     * and the test thread counts as main.
     */
    private fun <T> offMain(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Package names are gathered into a set, so the stored order does not matter to the
     * comparisons.
     */
    private fun stored() = offMain { db.distractingAppDao().getAll().map { it.packageName }.toSet() }

    private fun schedules() = offMain { db.scheduleDao().getAllSchedule() }

    /** Work Mode opened by the settings row's intent. */
    private fun openWorkMode(): WorkModeActivity =
        Robolectric.buildActivity(WorkModeActivity::class.java, WorkModeActivity.getIntent(app)).setup().get()
            .also { settle(it) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only attached children are read, so a row that is not laid out is missed. Idling first lets
     * pending layout bind the rows.
     */
    private fun WorkModeActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.rvDistractingApps)
        idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.name() = findViewById<TextView>(R.id.itemName).text.toString()

    /**
     * single throws when no row, or more than one row, carries the label.
     */
    private fun WorkModeActivity.row(name: String) = rows().single { it.name() == name }

    private fun WorkModeActivity.ticked() =
        rows().filter { it.findViewById<CheckBox>(R.id.chkSelected).isChecked }.map { it.name() }.toSet()

    /**
     * Null when the container has no child, which is how the tests tell that no schedule card is
     * shown.
     */
    private fun WorkModeActivity.card(): View? = scheduleContainerView.getChildAt(0)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Robolectric only records a startActivityForResult. This helper checks that the recorded
     * request targets T, builds T from the same intent, and returns the intent so that answer can
     * route the result back.
     */
    private inline fun <reified T : Activity> startedFrom(activity: Activity): Pair<T, Intent> {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(T::class.java.name, request.intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, request.intent).setup().get() to request.intent
    }

    private fun Activity.answer(request: Intent, from: Activity) {
        // Hands the finished activity's result code and data back to this activity as the answer
        // to `request`, as the system would after finish.
        shadowOf(this).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Clicking the field opens a TimePickerDialog. The time is set on that dialog, and pressing OK
     * delivers it to the field.
     */
    private fun pickTime(field: TextView, hour: Int, minute: Int) {
        field.performClick()
        (latestDialog() as TimePickerDialog).apply {
            updateTime(hour, minute)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    /**
     * The tap shows DaysPickerDialogFragment. Idling lets the fragment transaction commit before
     * the fragment is looked up by its tag.
     */
    private fun openDaysPicker(schedule: ScheduleWorkModeActivity): AlertDialog {
        schedule.findViewById<View>(R.id.txtDays).performClick()
        idle()
        val picker = schedule.supportFragmentManager.findFragmentByTag(DaysPickerDialogFragment.TAG) as DaysPickerDialogFragment
        return picker.dialog as AlertDialog
    }

    /** Ticks or unticks the picker's rows, Sunday being row 0. */
    private fun AlertDialog.tap(vararg rows: Int) = rows.forEach { listView.performItemClick(null, it, it.toLong()) }

    /**
     * Saving may write to Room before finishing, so this waits for isFinishing, then checks
     * RESULT_OK before forwarding the result to the work screen.
     */
    private fun saveSchedule(work: WorkModeActivity, schedule: ScheduleWorkModeActivity, request: Intent) {
        schedule.findViewById<View>(R.id.btnSave).performClick()
        waitFor { schedule.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).resultCode)
        work.answer(request, schedule)
        idle()
    }

    @Test
    fun distractingAppsAreTickedStoredAndTickedAgainOnReopening() {
        var work = openWorkMode()
        // The rows come back sorted by label, whatever the install order was.
        assertEquals(listOf("Games", "Mail", "Notes"), work.rows().map { it.name() })
        assertEquals(emptySet<String>(), work.ticked())
        assertEquals("Select All", work.text(R.id.txtSelectAll))

        // A click ticks the row and stores it at once; there is no separate save step.
        work.row("Notes").performClick()
        work.row("Games").performClick()
        settle(work)
        assertEquals("Added to distracting apps", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf(notes, games), stored())

        // A fresh screen rebuilds its ticks from the stored rows after its query returns, so the
        // test waits for them rather than asserting at once.
        work = openWorkMode()
        waitFor { work.ticked() == setOf("Notes", "Games") }

        // Select All ticks and stores all three apps, and relabels itself Deselect All. A second
        // click clears both the ticks and the database.
        work.findViewById<View>(R.id.txtSelectAll).performClick()
        settle(work)
        assertEquals("Deselect All", work.text(R.id.txtSelectAll))
        assertEquals(setOf("Games", "Mail", "Notes"), work.ticked())
        assertEquals(setOf(notes, games, mail), stored())

        work.findViewById<View>(R.id.txtSelectAll).performClick()
        settle(work)
        assertEquals("Select All", work.text(R.id.txtSelectAll))
        assertEquals(emptySet<String>(), work.ticked())
        assertEquals(emptySet<String>(), stored())
    }

    @Test
    fun scheduleIsNamedDatedTimedSavedAndEdited() {
        val work = openWorkMode()
        work.findViewById<View>(R.id.btnAddEditSchedules).performClick()
        var (schedule, request) = startedFrom<ScheduleWorkModeActivity>(work)

        schedule.findViewById<View>(R.id.txtName).performClick()
        // The name is edited on its own screen and comes back as an activity result.
        val (edit, nameRequest) = startedFrom<EditNameActivity>(schedule)
        edit.findViewById<TextView>(R.id.etName).text = "Office"
        edit.findViewById<View>(R.id.btnSave).performClick()
        schedule.answer(nameRequest, edit)
        assertEquals("Office", schedule.text(R.id.txtName))

        val days = openDaysPicker(schedule)
        // The picker starts at Mon–Fri, rows 1 to 5. Tapping rows 2, 4 and 5 unticks Tue, Thu and
        // Fri, which leaves Mon and Wed.
        days.tap(2, 4, 5)
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Mon,Wed", schedule.text(R.id.txtDays))
        // Times are shown as H:mm without a leading zero on the hour, so 9 and 0 read "9:00".
        pickTime(schedule.findViewById(R.id.txtStartTime), 9, 0)
        pickTime(schedule.findViewById(R.id.txtEndTime), 17, 30)
        saveSchedule(work, schedule, request)

        val card = work.card()!!
        assertEquals(listOf("Office", "Mon,Wed", "9:00 - 17:30"),
            listOf(card.text(R.id.txtTitle), card.text(R.id.txtDesc), card.text(R.id.txtScheduleTime)))
        // Once a schedule exists, the add button and its hint are hidden, and the card takes their
        // place.
        assertEquals(View.GONE, work.findViewById<View>(R.id.btnAddEditSchedules).visibility)
        assertEquals(View.GONE, work.findViewById<View>(R.id.txt_schedules_info).visibility)
        assertEquals(1, schedules().size)

        // Clicking the card reopens the schedule screen filled with the stored values. Saving then
        // updates the one stored schedule rather than adding a second, as the final check shows.
        card.performClick()
        startedFrom<ScheduleWorkModeActivity>(work).let { schedule = it.first; request = it.second }
        assertEquals(listOf("Office", "Mon,Wed", "9:00", "17:30"),
            listOf(R.id.txtName, R.id.txtDays, R.id.txtStartTime, R.id.txtEndTime).map { schedule.text(it) })
        pickTime(schedule.findViewById(R.id.txtEndTime), 18, 0)
        saveSchedule(work, schedule, request)
        assertEquals("9:00 - 18:00", work.card()!!.text(R.id.txtScheduleTime))
        assertEquals(listOf("9:00 - 18:00"), schedules().map { "${it.startTime} - ${it.endTime}" })
    }

    @Test
    fun deletingTheScheduleAsksFirstThenBringsBackTheAddButton() {
        // Days are stored as the list's toString form. The last argument is the all-day flag,
        // false here.
        offMain { db.scheduleDao().add(Schedule(0, "Office", "[2, 4]", "9:00", "17:30", false)) }
        val work = openWorkMode()
        waitFor { work.card() != null }
        assertEquals(View.GONE, work.findViewById<View>(R.id.btnAddEditSchedules).visibility)

        // The delete icon only asks first. The negative button leaves both the row and the card in
        // place.
        work.card()!!.findViewById<View>(R.id.imgDelete).performClick()
        var dialog = latestDialog() as AlertDialog
        assertEquals("Are you sure you want to Delete?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(work)
        assertFalse(dialog.isShowing)
        assertEquals(1, schedules().size)
        assertEquals("Office", work.card()!!.text(R.id.txtTitle))

        work.card()!!.findViewById<View>(R.id.imgDelete).performClick()
        dialog = latestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(work)
        assertEquals(emptyList<Schedule>(), schedules())
        assertNull(work.card())
        assertEquals(View.VISIBLE, work.findViewById<View>(R.id.btnAddEditSchedules).visibility)
        assertEquals(View.VISIBLE, work.findViewById<View>(R.id.txt_schedules_info).visibility)
    }

    /**
     * Work mode's on/off state is this boolean in the launcher preferences, and it is false when
     * the key is unset.
     */
    private val workModeOn get() = Utilities.getPrefs(app).getBoolean(WorkModeActivity.PREF_KEY_WORK_MODE, false)

    @Test
    fun onOffButtonStartsAndStopsTheService() {
        val work = openWorkMode()
        val button = work.findViewById<TextView>(R.id.btnOnOffWorkMode)
        assertEquals("TURN ON WORK MODE", button.text.toString())
        // Turning on records a start of AppLockerWorkModeService, sets the preference and relabels
        // the button. Turning off reverses all three.
        button.performClick()
        assertEquals(AppLockerWorkModeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(workModeOn)
        assertEquals("TURN OFF WORK MODE", button.text.toString())

        button.performClick()
        assertEquals(AppLockerWorkModeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(workModeOn)
        assertEquals("TURN ON WORK MODE", button.text.toString())
    }

    @Test
    fun withoutUsageAccessTurningOnAsksForItAndStartsNothing() {
        // With usage access denied, the button shows a snackbar whose action opens the
        // usage-access settings, and nothing is stored or started.
        usageAccess(AppOpsManager.MODE_IGNORED)
        val work = openWorkMode()
        work.findViewById<View>(R.id.btnOnOffWorkMode).performClick()
        idle()
        assertEquals("Allow Usage Access to enable work mode.", work.text(com.google.android.material.R.id.snackbar_text))
        work.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(work).nextStartedActivity.action)
        assertFalse(workModeOn)
        assertNull(shadowOf(app).nextStartedService)
        assertEquals("TURN ON WORK MODE", work.text(R.id.btnOnOffWorkMode))
    }

    /**
     * The covering view is picked out as any window-manager view that holds both txtDesc and
     * button, so other windows are ignored.
     */
    private fun workModeOverlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.filter { it.findViewById<View>(R.id.txtDesc) != null && it.findViewById<View>(R.id.button) != null }

    /** An app's activity resumes, and the next poll sees it. */
    private fun toFront(pkg: String) {
        // Each event lands at least 10 ms after the previous one, and never earlier than a second
        // ago. For example, a first call at time T stamps T-1000, and a second call half a second
        // later stamps max(T-990, T-500) = T-500.
        eventTime = maxOf(eventTime + 10, System.currentTimeMillis() - 1000)
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
            ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.Main")
                .setTimeStamp(eventTime).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build())
        // Advancing the TestScheduler by one second fires exactly one poll tick.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        settle()
    }

    /**
     * Calendar numbers the days of the week from 1 for Sunday to 7 for Saturday, which is the
     * numbering the schedules' day lists use.
     */
    private val today get() = Calendar.getInstance()[Calendar.DAY_OF_WEEK]

    @Test
    fun distractingAppIsCoveredDuringTheSchedule() {
        offMain {
            db.distractingAppDao().addAll(listOf(DistractingApp(notes), DistractingApp(games)))
            db.scheduleDao().add(Schedule(0, "Office", "[1, 2, 3, 4, 5, 6, 7]", "9:00", "17:00", true))
        }
        // Robolectric only records the start request, so the recorded intent is used to build and
        // start the service by hand.
        openWorkMode().findViewById<View>(R.id.btnOnOffWorkMode).performClick()
        val sent = shadowOf(app).nextStartedService
        // Flags 0 and start id 1, as for the first start of a service.
        serviceController = Robolectric.buildService(AppLockerWorkModeService::class.java, sent).create().startCommand(0, 1)
        settle()

        // Games is distracting, and the schedule covers every day all day, so the overlay appears
        // whatever the clock reads.
        toFront(games)
        val overlay = workModeOverlays().single()
        assertEquals("Games can not be used in work mode.", overlay.text(R.id.txtDesc))
        // The overlay's button sends the user to the home screen.
        overlay.findViewById<View>(R.id.button).performClick()
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        // Mail is not distracting, so bringing it forward leaves no overlay.
        toFront(mail)
        assertTrue(workModeOverlays().isEmpty())

        val otherDays = (1..7).filter { it != today }
        // Stored with every day except today. The running service picks up the change without a
        // restart, and Games is no longer covered.
        offMain { db.scheduleDao().add(Schedule(0, "Office", otherDays.toString(), "9:00", "17:00", true)) }
        settle()
        toFront(games)
        assertTrue(workModeOverlays().isEmpty())
    }

    /** The "H:mm" time minutes from now, on a 24-hour clock. */
    private fun fromNow(minutes: Int): String {
        // Adding the minutes may roll past midnight, so 5 minutes after 23:58 gives "0:03".
        val time = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        return String.format("%d:%02d", time[Calendar.HOUR_OF_DAY], time[Calendar.MINUTE])
    }

    /** Asks again should the clock's minute turn while it asks. */
    private fun inSchedule(days: List<Int>, start: Int, end: Int, allDay: Boolean = false): Boolean {
        // start and end are offsets in minutes from now, so -5 and 5 give a ten-minute window
        // around the current minute.
        while (true) {
            val minute = Calendar.getInstance()[Calendar.MINUTE]
            val answer = inScheduledTime(Schedule(0, "x", days.toString(), fromNow(start), fromNow(end), allDay))
            if (Calendar.getInstance()[Calendar.MINUTE] == minute) return answer
        }
    }

    @Test
    fun scheduleRunsOnItsDaysWithinItsTimes() {
        val otherDays = (1..7).filter { it != today }
        // An all-day schedule ignores its times, so a window one to two hours ahead still counts
        // as on for today.
        assertTrue(inSchedule(listOf(today), 60, 120, allDay = true))
        assertFalse(inSchedule(otherDays, -60, 60, allDay = true))
        // Five minutes either side of now covers now, while a window starting five minutes ahead
        // does not.
        assertTrue(inSchedule(listOf(today), -5, 5))
        assertFalse(inSchedule(listOf(today), 5, 10))
        // Across midnight: from after now round to before it, and the reverse.
        assertTrue(inSchedule(listOf(today), -5, -10))
        // Starting 5 minutes ahead and wrapping round to 5 minutes ago covers the whole day except
        // now.
        assertFalse(inSchedule(listOf(today), 5, -5))
        // The start minute is inside the window and the end minute is outside it.
        assertTrue(inSchedule(listOf(today), 0, 60))
        assertFalse(inSchedule(listOf(today), -60, 0))
    }

    @Test
    fun timesCompareAsTimesOfDayAndDaysReadAsNames() {
        // The parts compare as numbers, so "9:5" is 9:05 and falls before 10:00.
        assertTrue("9:5".isBefore("10:0"))
        assertTrue("10:0".isAfter("9:5"))
        // A time is after itself and not before it, so a window holds its start minute and not its end one.
        assertTrue("9:5".isAfter("9:5"))
        assertFalse("9:5".isBefore("9:5"))
        // The receiver is the end and the argument is the start: from 9:05 to 17:00 is 7 h 55 min.
        assertEquals("7:55", "17:00".diffTime("9:5"))
        // From 23:30 to 1:00 wraps past midnight and gives 1 h 30 min.
        assertEquals("1:30", "1:00".diffTime("23:30"))
        // Calendar day numbers become abbreviated names joined by commas, in the given order.
        assertEquals("Mon,Wed", arrayListOf(2, 4).toDays())
        assertEquals("Sun,Mon,Tue,Wed,Thu,Fri,Sat", arrayListOf(1, 2, 3, 4, 5, 6, 7).toDays())
    }

    @Test
    fun adapterReportsAllSomeOrNoneTicked() {
        // Collects every report in order, so the sequence of transitions can be checked.
        val reports = ArrayList<SELECTED_ITEMS>()
        val callback = object : WorkModeRecyclerCallback {
            override fun changedSelectedItemsType(selectedItemsType: SELECTED_ITEMS) { reports += selectedItemsType }
        }
        // The AppData entries are built directly, so the adapter is tested without the package
        // manager.
        val apps = listOf(notes, games, mail).map { AppData(it, "$it/Main", ColorDrawable()) }
        val adapter = DistractingAppsAdapter(ArrayList(apps), callback)
        // The first updateItem(0) ticks one row, which reports SOME. The second unticks it, which
        // reports NONE. updateList with all three stored reports ALL, and updateItem(1) then
        // unticks one row, which reports SOME.
        adapter.updateItem(0)
        adapter.updateItem(0)
        adapter.updateList(listOf(DistractingApp(notes), DistractingApp(games), DistractingApp(mail)))
        adapter.updateItem(1)
        assertEquals(listOf(SELECTED_ITEMS.SOME, SELECTED_ITEMS.NONE, SELECTED_ITEMS.ALL, SELECTED_ITEMS.SOME), reports)
    }

    @Test
    fun daysPickerNeedsADayAndOffersTheWeekDays() {
        // A schedule screen with no stored schedule, built from its own intent.
        val schedule = Robolectric.buildActivity(ScheduleWorkModeActivity::class.java,
            ScheduleWorkModeActivity.getIntent(app)).setup().get()
        // A new schedule defaults to Monday to Friday.
        assertEquals("Mon,Tue,Wed,Thu,Fri", schedule.text(R.id.txtDays))
        var days = openDaysPicker(schedule)
        val done = days.getButton(DialogInterface.BUTTON_POSITIVE)
        // Unticking rows 1 to 5 leaves no day ticked, and Done is disabled until a day is ticked
        // again.
        days.tap(1, 2, 3, 4, 5)
        assertFalse(done.isEnabled)
        days.tap(0)
        assertTrue(done.isEnabled)
        done.performClick()
        idle()
        assertEquals("Sun", schedule.text(R.id.txtDays))

        days = openDaysPicker(schedule)
        // The neutral button sets the days back to Monday to Friday, replacing the Sunday chosen
        // before.
        days.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals("Mon,Tue,Wed,Thu,Fri", schedule.text(R.id.txtDays))
    }

    @Test
    fun blankNameIsRefused() {
        // The screen is opened with "Office" as its starting name.
        val edit = Robolectric.buildActivity(EditNameActivity::class.java, EditNameActivity.getIntent(app, "Office"))
            .setup().get()
        // A name made only of spaces counts as blank: an alert is shown and the screen stays open.
        edit.findViewById<TextView>(R.id.etName).text = "   "
        edit.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Please enter name.",
            (latestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun appWithAStyledLabelIsListed() {
        // The label is a SpannedString rather than a String, and the list still shows it and sorts
        // by its text.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(notes, "$notes.Main")).nonLocalizedLabel =
            SpannedString("Notes")
        assertEquals(listOf("Games", "Mail", "Notes"), openWorkMode().rows().map { it.name() })
    }

    @Test
    fun rotationClosesTheDaysPickerWhichThenOpensAgain() {
        // The controller is kept so that the activity can be recreated, as on rotation.
        val screen = Robolectric.buildActivity(ScheduleWorkModeActivity::class.java,
            ScheduleWorkModeActivity.getIntent(app)).setup()
        // Sunday is ticked but never confirmed before the recreate.
        openDaysPicker(screen.get()).tap(0)
        screen.recreate()
        idle()
        // No dialog survives recreation. Tapping row 0 again afterwards ticks Sunday onto Mon–Fri,
        // giving Sun–Fri, which shows that the unconfirmed tick was dropped.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        val days = openDaysPicker(screen.get())
        days.tap(0)
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Sun,Mon,Tue,Wed,Thu,Fri", screen.get().text(R.id.txtDays))
    }
}
