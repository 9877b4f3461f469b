/*
 * Defines a shadow ActivityManager that records killed packages, and drives the phone booster
 * screens, the widget's optimize screen and the list adapters under Robolectric. Setup clears the
 * kill record, fixes memory at 4096 MB total and 1536 MB available, and installs three launchable
 * user apps and one system app without a launcher activity. Usage access and usage statistics are
 * fed in through the shadow AppOpsManager and UsageStatsManager. A scan starts by building
 * PhoneBooster and advancing the main looper five seconds. Each next screen is reached by taking
 * the intent the shadow recorded as started and building that activity from it.
 */
package com.calvetec

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.memory_clear.HibernateAppsListActivity
import com.cyrovel.launcher.widget.BatteryWidget
import com.github.mikephil.charting.charts.BarChart
import com.nitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration
import java.util.Calendar

/** Robolectric's ActivityManager, keeping every package whose background processes are killed. */
@Implements(ActivityManager::class)
class KillRecordingActivityManager : ShadowActivityManager() {
    /**
     * Companion state is static and shared by every shadow instance and by every test class using
     * this shadow, so tests must clear it themselves.
     */
    companion object {
        val killed = mutableListOf<String>()
        /**
         * Runs on each kill before the platform behaviour; tests set it to change the memory info
         * in the middle of an optimization.
         */
        var onKill: () -> Unit = {}
    }

    @Implementation
    public override fun killBackgroundProcesses(packageName: String) {
        // The package is recorded before the hook runs, so the hook already sees it in the list.
        killed += packageName
        onKill()
        super.killBackgroundProcesses(packageName)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KillRecordingActivityManager::class])
class PhoneBoosterTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Bytes in one megabyte, used to turn the MB figures into MemoryInfo byte counts.
     */
    private val mb = 1024L * 1024
    /**
     * Milliseconds in one hour.
     */
    private val hour = 3_600_000L
    private val userApps = listOf("com.example.alpha", "com.example.beta", "com.example.gamma")

    @Before
    fun setUp() {
        KillRecordingActivityManager.killed.clear()
        KillRecordingActivityManager.onKill = {}
        // 4096 MB total and 1536 MB available give 4096 − 1536 = 2560 MB used, the figure the scan
        // tests expect.
        memory(4096, 1536)
        // Labels follow the index, App 0 to App 2, and the usage rows are matched against them.
        userApps.forEachIndexed { i, pkg -> install(pkg, "App $i", system = false) }
        install("com.example.system", "System", system = true)
    }

    /** A user app with a launchable activity, or a system app without one. */
    private fun install(pkg: String, label: CharSequence, system: Boolean) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
        // Each icon is a ColorDrawable whose colour is the package name's hash, so a shown icon
        // can be traced back to its package.
        pm.setApplicationIcon(pkg, ColorDrawable(pkg.hashCode()))
        // System packages stop here, with no activity and no launcher filter, so they cannot be
        // launched.
        if (system) return
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label
        // A MAIN intent filter with the LAUNCHER category is what makes the app launchable.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun memory(totalMb: Long, availMb: Long) =
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = totalMb * mb
            availMem = availMb * mb
        })

    private fun usageAccess(mode: Int) {
        // The app-op mode is keyed by this app's own uid and package, which is what the booster
        // checks for usage access.
        val uid = app.packageManager.getApplicationInfo(app.packageName, 0).uid
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.packageName, mode)
    }

    /**
     * lastTimeUsed is set equal to the end timestamp of the span.
     */
    private fun stats(interval: Int, pkg: String, from: Long, to: Long, foreground: Long) =
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(interval,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(from).setLastTimeStamp(to)
                .setTotalTimeInForeground(foreground).setLastTimeUsed(to).build())

    private fun dailyStatsOfUserApps() {
        val now = System.currentTimeMillis()
        // Each user app gets 60 seconds of foreground time in a daily span ending one minute ago.
        userApps.forEach { stats(UsageStatsManager.INTERVAL_DAILY, it, now - 600_000, now - 60_000, 60_000) }
    }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Collects text depth first in child order; views that are neither text nor groups add
     * nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun Activity.rows(): List<List<String>> {
        val list = findViewById<RecyclerView>(R.id.recycle_item)
        // The list is measured and laid out by hand at 1080 by 4000 pixels, so its row views exist
        // before they are read; only rows that fit in that area get created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).texts() }
    }

    private fun scannedBooster(): PhoneBooster {
        usageAccess(AppOpsManager.MODE_ALLOWED)
        dailyStatsOfUserApps()
        val booster = Robolectric.buildActivity(PhoneBooster::class.java).setup().get()
        // The scanning label shows at once after setup, before the scan has finished.
        assertEquals("Analysis...", booster.text(R.id.scanning))
        // Five seconds of shadow time let the scan finish.
        idle(5)
        return booster
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // Reading nextStartedActivity takes the intent off the shadow's queue, so each started
        // activity is checked only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Built from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private val prefs get() = app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE)

    @Test
    fun scanShowsUsedAndTotalMemoryAndTheProcessCount() {
        val booster = scannedBooster()
        assertEquals(View.VISIBLE, booster.findViewById<View>(R.id.optimizelay).visibility)
        // Used memory is 4096 − 1536 = 2560 MB, followed by the separator before the total.
        assertEquals("2560 MB / ", booster.text(R.id.usedram))
        assertEquals(booster.getTotalRAM(), booster.text(R.id.totalram))
        // Three processes: the three user apps with daily stats; the system package has none.
        assertEquals("3", booster.text(R.id.processes))
    }

    @Test
    fun optimizeKillsUserAppsAndTheAlarmEndsTheOptimizedState() {
        val booster = scannedBooster()
        booster.findViewById<View>(R.id.optbutton).performClick()
        idle(5)

        assertEquals(userApps.toSet(), KillRecordingActivityManager.killed.toSet())
        assertTrue(booster.window.decorView.texts().contains(booster.getString(R.string.snackbar_optimize)))
        // After optimizing, "booster" holds "0" and "value" holds the used-memory text from the
        // scan.
        assertEquals("0", prefs.getString("booster", null))
        assertEquals("2560 MB", prefs.getString("value", null))

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        // The wake-up alarm is due about 100 seconds ahead, with 15 seconds allowed for timing
        // drift in the test.
        assertEquals((System.currentTimeMillis() + 100_000).toDouble(), alarm.triggerAtMs.toDouble(), 15_000.0)
        alarms.fireAlarm(alarm)
        idle()
        // Firing the alarm ends the optimized state by setting "booster" to "1".
        assertEquals("1", prefs.getString("booster", null))
    }

    @Test
    fun processesTileListsTheRecentlyUsedPackages() {
        val booster = scannedBooster()
        booster.findViewById<View>(R.id.procesLayout).performClick()
        val list = next(booster, Listactivity::class.java)
        // The first text in each row is the package name, one row per recently used package.
        assertEquals(userApps.toSet(), list.rows().map { it[0] }.toSet())
    }

    @Test
    fun usageTileRanksLaunchableAppsByTheirLast24Hours() {
        // The launcher's own launchable activity is left out of the ranking.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName(app.packageName, "com.cyrovel.launcher.AccelLauncher"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val now = System.currentTimeMillis()
        // Yesterday at 12:30, so App 0's span starts on the previous day.
        val yesterdayNoon = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 30)
        }.timeInMillis
        // Ranking arithmetic: 2 h of 24 h is 8.33%, shown as 8.3%; half an hour is 0.5 / 24 =
        // 2.08%, shown as 2.1%; App 2 has no stats and shows 0.0%.
        stats(UsageStatsManager.INTERVAL_BEST, userApps[0], yesterdayNoon, now - 60_000, 2 * hour)
        stats(UsageStatsManager.INTERVAL_BEST, userApps[1], now - 2 * hour, now - hour, hour / 2)
        val booster = scannedBooster()
        booster.findViewById<View>(R.id.batterylayout).performClick()
        val usage = next(booster, UsageActivtiy::class.java)

        val rows = usage.rows()
        // Each row holds label, duration and share, ordered by foreground time, highest first.
        assertEquals(listOf("App 0", "02Hr 00Min", "8.3%"), rows[0])
        assertEquals(listOf("App 1", "00Hr 30Min", "2.1%"), rows[1])
        assertEquals(listOf("App 2", "00Hr 00Min", "0.0%"), rows[2])
        // Three rows only: the launcher's own activity is excluded, and the system package has no
        // launcher activity.
        assertEquals(3, rows.size)

        // The top row opens the last seven days of its bare package.
        usage.findViewById<RecyclerView>(R.id.recycle_item).getChildAt(0).performClick()
        val detail = next(usage, DetailApp::class.java)
        assertEquals(userApps[0], detail.intent.getStringExtra("package"))
        val days = detail.rows()
        // One row per day for seven days; the second row holds App 0's two hours, and the third
        // holds none.
        assertEquals(7, days.size)
        assertEquals(listOf("App 0", "02Hr 00Min", "8.3%"), days[1])
        assertEquals("00Hr 00Min", days[2][1])
        val bars = detail.findViewById<BarChart>(R.id.barChart).data.getDataSetByIndex(0)
        assertEquals(7, bars.entryCount)
        // The first six bars sit at x = 0 to 5, and only the sixth holds App 0's 2 hours.
        assertEquals(listOf(0f, 1f, 2f, 3f, 4f, 5f), (0..5).map { bars.getEntryForIndex(it).x })
        assertEquals(listOf(0f, 0f, 0f, 0f, 0f, 2f), (0..5).map { bars.getEntryForIndex(it).y })
    }

    @Test
    fun hibernateTileOpensTheHibernateList() {
        val booster = scannedBooster()
        booster.findViewById<View>(R.id.hibernateLayout).performClick()
        assertEquals(HibernateAppsListActivity::class.java.name,
            shadowOf(booster).nextStartedActivity.component!!.className)
    }

    private fun optimizeScreenFromWidget(): OptimizeScreen {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(BatteryWidget::class.java, R.layout.battery_widgets))
        // The widget's main area opens the hibernate list before the booster area is tried.
        view.findViewById<View>(R.id.widget).performClick()
        assertEquals(HibernateAppsListActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)
        view.findViewById<View>(R.id.boosterlayout).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OptimizeScreen::class.java.name, intent.component!!.className)
        // Started from a widget, which is a non-activity context, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return Robolectric.buildActivity(OptimizeScreen::class.java, intent).setup().get()
    }

    @Test
    fun widgetBoosterAreaKillsUserAppsAndShowsTheirIcons() {
        val screen = optimizeScreenFromWidget()
        // Building the screen is enough to kill every user package.
        assertEquals(userApps.toSet(), KillRecordingActivityManager.killed.toSet())
        val shown = listOf(R.id.imageView4, R.id.imageView6, R.id.imageView7)
            .map { (screen.findViewById<ImageView>(it).drawable as ColorDrawable).color }
        assertEquals(userApps.map { it.hashCode() }.toSet(), shown.toSet())
        // The fourth slot is hidden because only three user apps exist.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.imageView8).visibility)
        // The kills leave the memory info unchanged here, and the screen still reports 30 MB.
        assertEquals("30 MB  have been optimized", screen.text(R.id.freespace))

        screen.findViewById<View>(R.id.close).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun optimizeScreenReportsAMeasuredDrop() {
        var avail = 1536L
        // Each kill adds 100 MB of free memory, so three kills take 1536 MB to 1836 MB, and 1836 −
        // 1536 = 300 MB is reported.
        KillRecordingActivityManager.onKill = { avail += 100; memory(4096, avail) }
        assertEquals("300 MB have been optimized", optimizeScreenFromWidget().text(R.id.freespace))
    }

    @Test
    fun withoutUsageAccessTheBoosterAsksForItAndScansOnceGranted() {
        // MODE_DEFAULT instead of MODE_ALLOWED; the assertions below show the booster treats this
        // as no usage access.
        usageAccess(AppOpsManager.MODE_DEFAULT)
        dailyStatsOfUserApps()
        val booster = Robolectric.buildActivity(PhoneBooster::class.java).setup().get()
        idle(5)
        // Nothing was counted, so the centre shows "0mb".
        assertEquals("0mb", booster.text(R.id.centree))
        val notAccess = booster.getString(R.string.snackbar_notAccess)
        assertTrue(booster.window.decorView.texts().contains(notAccess))

        // The tiles stay shut while nothing was counted.
        booster.findViewById<View>(R.id.procesLayout).performClick()
        booster.findViewById<View>(R.id.batterylayout).performClick()
        // Neither tile starts an activity while nothing was counted.
        assertNull(shadowOf(booster).nextStartedActivity)

        booster.findViewById<View>(R.id.optbutton).performClick()
        idle(5)
        // Optimize kills nothing without access and shows the access snackbar again.
        assertTrue(KillRecordingActivityManager.killed.isEmpty())
        assertTrue(booster.window.decorView.texts().contains(notAccess))

        booster.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val request = shadowOf(booster).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.action)
        // The snackbar action asks for usage-access settings with request code 111.
        assertEquals(111, request.requestCode)

        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Access is granted first, then RESULT_OK for that request is delivered, which starts a
        // fresh scan.
        shadowOf(booster).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("Analysis...", booster.text(R.id.scanning))
        idle(5)
        assertEquals("2560 MB / ", booster.text(R.id.usedram))
        assertEquals("3", booster.text(R.id.processes))
    }

    @Test
    fun rankingAndDetailListsShowTenRowsAtMost() {
        val usage = UsageAdaptor(app).apply {
            // Both adapters get twelve items and report ten.
            setdata((1..12).map { UsageModel(com.zennolix.AppData("App $it", "p$it/Main", ColorDrawable(0)), it * 1000L) })
        }
        val detail = DetailBateryAdaptor(app).apply {
            setdata((1..12).map { DetailBatteryModel("p", "App", it * 1000L, Calendar.getInstance()) })
        }
        assertEquals(10, usage.itemCount)
        assertEquals(10, detail.itemCount)
    }

    @Test
    fun closingTheBoosterDuringTheScanStopsItsCounter() {
        usageAccess(AppOpsManager.MODE_ALLOWED)
        // The activity is destroyed right after setup, while its scan is still running.
        val booster = Robolectric.buildActivity(PhoneBooster::class.java).setup().pause().stop().destroy().get()
        // Real sleeps give any background counter time to post updates, so the text read here must
        // not change after the second wait.
        Thread.sleep(100)
        idle()
        val shown = booster.text(R.id.centree)
        Thread.sleep(200)
        idle()
        assertEquals(shown, booster.text(R.id.centree))
    }

    @Test
    fun aStyledLabelIsRankedAndItsEveningUseCountsInItsDay() {
        val pkg = "com.example.delta"
        // The label is a bold SpannableString; the ranking must still list it by its plain text
        // "Delta".
        install(pkg, SpannableString("Delta").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 5, 0) }, system = false)
        val usage = Robolectric.buildActivity(UsageActivtiy::class.java).setup().get()
        assertTrue(usage.rows().any { it[0] == "Delta" })

        // Yesterday from 20:00, so the hour of use ends within the same day and counts entirely in
        // yesterday's row.
        val yesterdayEvening = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
            set(Calendar.HOUR_OF_DAY, 20)
        }.timeInMillis
        stats(UsageStatsManager.INTERVAL_BEST, pkg, yesterdayEvening, yesterdayEvening + hour, hour)
        // DetailApp is opened directly with the package and appname extras that the usage list
        // would pass.
        val detail = Robolectric.buildActivity(DetailApp::class.java,
            Intent(app, DetailApp::class.java).putExtra("package", pkg).putExtra("appname", "Delta")).setup().get()
        assertEquals("01Hr 00Min", detail.rows()[1][1])
    }
}
