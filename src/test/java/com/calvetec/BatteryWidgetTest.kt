/*
 * Checks the battery widgets, the battery reading parser, the RAM cleaner service and the dock
 * notification under Robolectric. Each test starts from the same state: setup clears the shared
 * kill record, hands BatteryLevel a null reading and installs two user packages and one system
 * package. Readings arrive as sticky ACTION_BATTERY_CHANGED broadcasts built from level and scale
 * extras. Widget views are read back from the shadow AppWidgetManager and polled until they show
 * the expected text. The main looper is advanced by hand so that delayed work, such as the
 * clearing step, runs only when a test asks for it.
 */
package com.calvetec

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.launcher3.settings.SettingsActivity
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
import java.time.Duration

/**
 * The KillRecordingActivityManager shadow stands in for ActivityManager, so every
 * killBackgroundProcesses call from the code under test lands in its shared list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KillRecordingActivityManager::class])
class BatteryWidgetTest {

    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun setUp() {
        // killed and onKill live in a companion object and outlast a single test, so they are
        // reset here or earlier kills would leak into the assertions.
        KillRecordingActivityManager.killed.clear()
        KillRecordingActivityManager.onKill = {}
        BatteryLevel.update(null)
        // Flags 0 make alpha and beta user apps, while FLAG_SYSTEM marks the third package, which
        // the clearing assertions expect to be left out of the killed set.
        mapOf("com.example.alpha" to 0, "com.example.beta" to 0, "com.example.system" to ApplicationInfo.FLAG_SYSTEM)
            .forEach { (pkg, flags) ->
                shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                    packageName = pkg
                    applicationInfo = ApplicationInfo().apply { packageName = pkg; this.flags = flags }
                })
            }
    }

    /**
     * Sticky, so a receiver registered after the send still gets the latest reading when it
     * registers.
     */
    private fun battery(extras: Intent) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtras(extras))

    /**
     * The default scale of 100 makes the level the percentage as it is, so level(57) reads as 57%.
     */
    private fun level(level: Int, scale: Int = 100) =
        Intent().putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)

    /**
     * idleFor runs the main-looper tasks due within the given span and moves the shadow clock
     * forward; zero runs only tasks already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun view(widget: Int, id: Int): View = widgets.getViewFor(widget).findViewById(id)

    /** The providers draw on their own threads as well: waits for a widget to show the percentage. */
    private fun assertShows(percent: String, vararg ids: Int) = ids.forEach { widget ->
        val until = System.currentTimeMillis() + 5_000
        // Checks every 10 ms for up to five seconds, then asserts once more, so a timeout fails
        // with the text actually shown.
        while ((view(widget, R.id.batteryPercent) as TextView).text.toString() != percent &&
            System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals(percent, (view(widget, R.id.batteryPercent) as TextView).text.toString())
    }

    /**
     * distinct().single() throws unless every given widget has the same visibility, so one value
     * stands for all of them.
     */
    private fun clearingWord(vararg ids: Int) = ids.map { view(it, R.id.batteryClearing).visibility }.distinct().single()

    @Test
    fun widgetsShowTheBatteryAndClearFromTheirTapArea() {
        // The reading is sent before any widget exists, so each provider's first draw must already
        // find 57%.
        battery(level(57))
        val (small, middle, large) = listOf(BatteryWidget1x1::class.java, BatteryWidget2x2::class.java,
            BatteryWidget3x4::class.java).map { provider ->
            widgets.createWidget(provider, R.layout.battery_level_widget).also { assertShows("57%", it) }
        }
        // The battery image's drawable level carries the percentage: level 57 at scale 100 gives
        // 57.
        assertEquals(57, (view(small, R.id.batteryLevel) as ImageView).drawable.level)

        // An update of the small widget's provider redraws every size (null ids) from the new reading.
        battery(level(40))
        // Sent to the manifest's 1x1 provider alone, as the widget host does (other providers answer the action too).
        shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.single { it is BatteryWidget1x1 }
            .onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(small)))
        assertShows("40%", small, middle, large)

        // One tap on the large widget's clear area drives the clearing state of all three sizes.
        view(large, R.id.batteryClear).performClick()
        // With no shadow time elapsed, the clearing word is already shown but no package has been
        // killed yet.
        idle()
        assertEquals(View.VISIBLE, clearingWord(small, middle, large))
        assertTrue(KillRecordingActivityManager.killed.isEmpty())
        // Four more seconds of shadow time let the delayed kill run; only the two user packages
        // are stopped.
        idle(4)
        assertEquals(setOf("com.example.alpha", "com.example.beta"), KillRecordingActivityManager.killed.toSet())
        assertEquals(View.GONE, clearingWord(small, middle, large))
        assertShows("40%", small, middle, large)
    }

    @Test
    fun aBatteryReadingNeedsItsLevelAndScale() {
        // A reading that lacks either the level or the scale parses to null.
        assertNull(BatteryLevel.parse(Intent().putExtra(BatteryManager.EXTRA_SCALE, 100).extras))
        assertNull(BatteryLevel.parse(Intent().putExtra(BatteryManager.EXTRA_LEVEL, 50).extras))
        // Level 114 of scale 200 is traced as 114 × 100 / 200 = 57.
        assertEquals(57, BatteryLevel.parse(level(114, 200).extras)!!.get_level())
    }

    @Test
    fun theRamCleanerStopsUserAppsWhenStarted() {
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on a freshly created
        // service.
        Robolectric.buildService(RamCleanerService::class.java).create().startCommand(0, 1)
        assertEquals(setOf("com.example.alpha", "com.example.beta"), KillRecordingActivityManager.killed.toSet())
    }

    /** The dock icon setting shows a docked battery's notification; the monitor takes it down once no dock is connected. */
    @Test
    fun theDockNotificationFollowsItsSettingAndTheMonitorTakesItDown() {
        // Fully qualified because the unqualified NotificationManager used below resolves to the
        // class in this package.
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // dock(80) attaches a docked battery level of 80 to the 57% phone reading.
        BatteryLevel.update(BatteryLevel.parse(level(57).extras)!!.apply { dock(80) })
        val prefs = app.getSharedPreferences("battery", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("showNotificationIcon", true).commit()
        // The listener is called directly instead of waiting for a preference change to reach it.
        NotificationManager(app).onSharedPreferenceChanged(prefs, "showNotificationIcon")
        val shown = notifications.getNotification(1)
        // The icon level follows the dock's 80, not the phone's 57.
        assertEquals(80, shown.iconLevel)
        assertEquals(SettingsActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)

        Robolectric.setupService(MonitorService::class.java)
        // This reading carries no dock data, so the running monitor should remove the
        // notification.
        battery(level(40))
        idle()
        // Polled, because the monitor may remove it off the main thread.
        val until = System.currentTimeMillis() + 5_000
        while (notifications.getNotification(1) != null && System.currentTimeMillis() < until) Thread.sleep(10)
        assertNull(notifications.getNotification(1))
    }
}
