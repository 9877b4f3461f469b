/*
 * Feeds fake usage events into the shadow UsageStatsManager and checks what DataUtils stores and
 * what the usage screen shows. Time is cut into ten-minute slots numbered from 1 at local midnight
 * and stored in application_log_summary as rows of package, date, slot, duration and slot number.
 * AppUsageActivity lists today's launchable apps, most used first, and keeps a daily limit.
 * Helpers build times on the local calendar, install packages with or without a launcher activity,
 * and read back the summary table, the screen rows and the limit fields. Every test runs in a zone
 * chosen so that local time is just past noon.
 */
package com.cyrovel.launcher.usage

import android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND
import android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND
import android.app.usage.UsageEvents.Event.USER_INTERACTION
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nitro.launcher.R
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Screen time: usage events into sessions and ten-minute slots, and the screen the settings row opens. */
@RunWith(RobolectricTestRunner::class)
class ScreenTimeTest {

    /**
     * A getter, so each access fetches the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured at construction, before afternoon() changes the default, so that restoreZone can
     * put back the zone the run began with.
     */
    private val zone = TimeZone.getDefault()

    /** A time zone where it is now past noon: this morning's sessions lie behind the clock, whenever the test runs. */
    @Before
    fun afternoon() {
        // The offset is 12 minus the current UTC hour, so local time becomes noon plus the UTC
        // minutes; at 17:40 UTC, for example, the zone is GMT-05:00 and local time is 12:40, and
        // the offset stays within -11 to +12.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - utcHour)))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * The day is shifted before hour and minute are set, so days = -1 gives that clock time
     * yesterday; seconds and milliseconds are zeroed so slot edges come out exact.
     */
    private fun at(hour: Int, minute: Int, days: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun event(pkg: String, time: Long, type: Int) =
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(pkg, time, type)

    /**
     * One session: a foreground event at from and a background event at to.
     */
    private fun use(pkg: String, from: Long, to: Long) {
        event(pkg, from, MOVE_TO_FOREGROUND)
        event(pkg, to, MOVE_TO_BACKGROUND)
    }

    /**
     * With launchable false the package gets no MAIN/LAUNCHER activity, which is how the Sync app
     * is left out of both the summary and the screen.
     */
    private fun install(pkg: String, label: String, launchable: Boolean = true) {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        if (launchable) {
            val component = ComponentName(pkg, "$pkg.Main")
            packageManager.addActivityIfNotPresent(component)
            packageManager.addIntentFilterForActivity(
                component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /** Rows of the summary table: package, date offset from today, slot, minutes and slot number. */
    private fun summary(): List<String> {
        // Today's date as yyyyMMdd, so rows dated today print as "today" and the expected strings
        // stay the same on every run.
        val today = "%tY%<tm%<td".format(Calendar.getInstance())
        return AppTimerDbHelper(app).readableDatabase.rawQuery(
            "SELECT package_name, date, time_slot, time_slot_duration, time_slot_number FROM application_log_summary " +
                "ORDER BY package_name, date, time_slot", null
        ).use { c ->
            generateSequence { c.takeIf { it.moveToNext() } }.map {
                "${it.getString(0)} ${if (it.getString(1) == today) "today" else it.getString(1)} " +
                    "${it.getString(2)} ${it.getLong(3) / 60000}m #${it.getInt(4)}"
            }.toList()
        }
    }

    private fun openScreen(): AppUsageActivity {
        val intent = Intent(app, AppUsageActivity::class.java)
        // Resolving the intent first proves that the activity is declared, so the settings row can
        // open it.
        assertEquals(AppUsageActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(AppUsageActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.usage_list)
        // The refresh runs off the main thread; the list fills when its result comes back.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Once the adapter is set, an explicit measure and a 1000 by 2000 layout create the
            // child rows that rows() reads.
            if (list.adapter != null) return activity.also { list.measure(0, 0); list.layout(0, 0, 1000, 2000) }
            Thread.sleep(10)
        }
        throw AssertionError("the usage list never filled")
    }

    private fun rows(activity: AppUsageActivity) = activity.findViewById<RecyclerView>(R.id.usage_list).let { list ->
        (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            // Each row reads as its label followed by its time text, for example "Alpha 23 min".
            row.findViewById<TextView>(R.id.usage_label).text.toString() + " " + row.findViewById<TextView>(R.id.usage_time).text
        }
    }

    private fun limit(activity: AppUsageActivity) =
        activity.findViewById<EditText>(R.id.usage_limit_hours).text.toString() + " h " +
            activity.findViewById<EditText>(R.id.usage_limit_minutes).text + " min"

    @Test
    fun screenListsTodaysAppsMostFirstAndKeepsTheDailyLimit() {
        install("com.example.alpha", "Alpha")
        install("com.example.beta", "Beta")
        install("com.example.sync", "Sync", launchable = false)
        use("com.example.alpha", at(9, 2), at(9, 25))
        use("com.example.beta", at(9, 30), at(9, 34))
        use("com.example.sync", at(9, 36), at(9, 50))

        val screen = openScreen()
        // Alpha from 9:02 to 9:25 gives 23 minutes and Beta from 9:30 to 9:34 gives 4; Sync's 14
        // minutes appear nowhere because it has no launcher activity.
        assertEquals(listOf("Alpha 23 min", "Beta 4 min"), rows(screen))
        // Alpha is split at slot edges into 8, 10 and 5 minutes; slot 0900-0910 is number 55
        // because 9 × 6 = 54 slots come before it and numbering starts at 1.
        assertEquals(listOf(
            "com.example.alpha today 0900-0910 8m #55", "com.example.alpha today 0910-0920 10m #56",
            "com.example.alpha today 0920-0930 5m #57", "com.example.beta today 0930-0940 4m #58"), summary())
        // A daily limit of 2 hours 0 minutes is shown before anything has been saved.
        assertEquals("2 h 0 min", limit(screen))

        screen.findViewById<EditText>(R.id.usage_limit_hours).setText("1")
        screen.findViewById<EditText>(R.id.usage_limit_minutes).setText("30")
        screen.findViewById<android.view.View>(R.id.usage_limit_save).performClick()

        val reopened = openScreen()
        assertEquals("1 h 30 min", limit(reopened))
        assertEquals(listOf("Alpha 23 min", "Beta 4 min"), rows(reopened))
        // Saving writes the limit as hours and minutes into the settings map, next to the floater
        // position values 0 and 300, which stay unchanged.
        assertEquals(hashMapOf("hours" to 1, "minutes" to 30, "floaterXPosition" to 0, "floaterYPosition" to 300),
            DataUtils(app).settings)
    }

    @Test
    fun aSessionAcrossMidnightSplitsIntoTheLastSlotOfOneDayAndTheFirstOfTheNext() {
        install("com.example.alpha", "Alpha")
        // The session runs from 23:55 yesterday to 00:05 today.
        use("com.example.alpha", at(23, 55, days = -1), at(0, 5))
        DataUtils(app).refreshDatabase()
        val yesterday = "%tY%<tm%<td".format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) })
        // The session is split at midnight: 5 minutes go into slot 144, the last of a 144-slot
        // day, dated yesterday, and 5 minutes go into slot 1 of today.
        assertEquals(listOf("com.example.alpha $yesterday 2350-0000 5m #144",
            "com.example.alpha today 0000-0010 5m #1"), summary())
    }

    @Test
    fun aTrailingForegroundEventWaitsForTheNextRefresh() {
        install("com.example.alpha", "Alpha")
        install("com.example.beta", "Beta")
        use("com.example.alpha", at(9, 0), at(9, 5))
        // Beta moves to the foreground with no background event after it, so the first refresh
        // records only Alpha.
        event("com.example.beta", at(9, 10), MOVE_TO_FOREGROUND)
        val dataUtils = DataUtils(app)
        dataUtils.refreshDatabase()
        assertEquals(listOf("com.example.alpha today 0900-0910 5m #55"), summary())

        event("com.example.beta", at(9, 17), MOVE_TO_BACKGROUND)
        dataUtils.refreshDatabase()
        // The second refresh pairs Beta's 9:10 foreground event with its 9:17 background event,
        // giving 7 minutes in slot 56, and Alpha's row is not written again.
        assertEquals(listOf("com.example.alpha today 0900-0910 5m #55",
            "com.example.beta today 0910-0920 7m #56"), summary())
    }

    @Test
    fun aSessionStillOpenAtARefreshIsCountedByTheNext() {
        install("com.example.beta", "Beta")
        event("com.example.beta", at(9, 10), MOVE_TO_FOREGROUND)
        // A USER_INTERACTION event during the session does not close it.
        event("com.example.beta", at(9, 11), USER_INTERACTION)
        val dataUtils = DataUtils(app)
        dataUtils.refreshDatabase()
        event("com.example.beta", at(9, 17), MOVE_TO_BACKGROUND)
        dataUtils.refreshDatabase()
        // The whole 9:10 to 9:17 span is counted once, even though a refresh ran while the session
        // was still open.
        assertEquals(listOf("com.example.beta today 0910-0920 7m #56"), summary())
    }
}
