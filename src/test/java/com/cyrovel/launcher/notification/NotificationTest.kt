/*
 * Tests the permanent notification through the calls the app itself makes.
 * NotificationUtils.showAccelPermanentNotification asks for a NotificationService start; post()
 * runs every queued start on one ServiceController and returns the last foreground notification,
 * and views() inflates its content view the way the status bar would. Slots are chosen in
 * AccelPreference before each show, tap() clicks a place and returns the activity it started, and
 * broadcasts are cleared before each tap so the receiver check sees only that tap's broadcast. The
 * service and panel controllers are shared fields that tearDown destroys.
 */
package com.cyrovel.launcher.notification

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.launcher3.Utilities
import com.calvetec.OptimizeScreen
import com.calvetec.PhoneBooster
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.broadcast.AirplaneButtonListener
import com.cyrovel.launcher.broadcast.BatteryStatusButtonListener
import com.cyrovel.launcher.broadcast.BluetoothButtonListener
import com.cyrovel.launcher.broadcast.DataButtonListener
import com.cyrovel.launcher.broadcast.FlashLightButtonListener
import com.cyrovel.launcher.broadcast.LocationButtonListener
import com.cyrovel.launcher.broadcast.SilentButtonListener
import com.cyrovel.launcher.broadcast.VibrateButtonListener
import com.cyrovel.launcher.broadcast.WifiButtonListener
import com.cyrovel.launcher.customview.CustomButton
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.settings.NotificationRepository
import com.cyrovel.launcher.ui.activities.MoreNotificationActivity
import com.cyrovel.launcher.utils.NotificationUtils
import com.nitro.launcher.R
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
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import kotlin.coroutines.EmptyCoroutineContext

/** The permanent notification, its slots' receivers and the quick-settings panel, as the user taps them. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = AccelPreference.getInstance(app)
    private val audio get() = app.getSystemService(AudioManager::class.java)
    private val camera get() = app.getSystemService(CameraManager::class.java)
    private val bluetooth get() = BluetoothAdapter.getDefaultAdapter()
    /**
     * One controller is kept so that later starts reach the same service instance.
     */
    private var service: ServiceController<NotificationService>? = null
    private var panel: ActivityController<MoreNotificationActivity>? = null
    /**
     * The index is tap's place number: 0 search, 1 to 3 the slots, 4 the more button.
     */
    private val slotLayouts = listOf(R.id.notification_search_layout, R.id.notification_first_layout,
        R.id.notification_second_layout, R.id.notification_third_layout, R.id.notification_more_layout)
    private val slotIcons = listOf(R.id.notification_first_btn, R.id.notification_second_btn, R.id.notification_third_btn)
    private val slotTexts = listOf(R.id.text_notification_first, R.id.text_notification_second, R.id.text_notification_third)

    @Before
    fun setUp() {
        install("Maps")
        install("Notes")
        // Do-not-disturb access is granted by default; the silent-without-access test revokes it.
        access(true)
        // Camera "0" gives the flashlight a torch to switch and read back.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
    }

    @After
    fun tearDown() {
        panel?.pause()?.stop()?.destroy()
        service?.destroy()
    }

    private fun pkg(label: String) = "com.example.${label.lowercase()}"

    private fun install(label: String, launchable: Boolean = true) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg(label)
            applicationInfo = ApplicationInfo().apply { packageName = pkg(label); nonLocalizedLabel = label }
        })
        shadowOf(app.packageManager).setApplicationIcon(pkg(label),
            BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        if (!launchable) return
        val component = ComponentName(pkg(label), "${pkg(label)}.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun access(granted: Boolean) =
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(granted)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tool(title: String) =
        NotificationRepository(app).getSettings(EmptyCoroutineContext).data!!.first { it.title == title }

    /**
     * An app slot carries the type "application" and its package, e.g. Maps gives
     * com.example.maps.
     */
    private fun appSlot(label: String) = NotificationModel(label, "application", null, null, pkg(label))

    private fun slots(first: NotificationModel, second: NotificationModel, third: NotificationModel) {
        pref.notifyTools1 = first
        pref.notifyTools2 = second
        pref.notifyTools3 = third
    }

    /** Runs the service for each start that the app asked for; the notification it posted last. */
    private fun post(): Notification? {
        // Drains every queued start: the first one creates the service and later ones reuse it,
        // each start having to target NotificationService.
        while (true) {
            val start = shadowOf(app).nextStartedService ?: break
            assertEquals(NotificationService::class.java.name, start.component!!.className)
            service = (service ?: Robolectric.buildService(NotificationService::class.java, start).create())
                .withIntent(start).startCommand(0, 1)
        }
        // Null when no start was ever asked for, which the launcher test relies on when the
        // notification is turned off.
        return service?.let { shadowOf(it.get()).lastForegroundNotification }
    }

    /** The notification as the status bar shows it. */
    private fun views(): View = post()!!.contentView.apply(app, FrameLayout(app))

    /** The call that the settings make when the user turns the notification on or off. */
    private fun show(): View {
        NotificationUtils.showAccelPermanentNotification(app)
        return views()
    }

    /**
     * Slots are numbered 1 to 3, so slot 1 reads index 0.
     */
    private fun text(views: View, slot: Int) = views.findViewById<TextView>(slotTexts[slot - 1]).text.toString()

    private fun icon(views: View, slot: Int) =
        shadowOf(views.findViewById<ImageView>(slotIcons[slot - 1]).drawable).createdFromResId

    /** The activity started last. */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity?.also {
        // After taking one start, the loop empties the rest of the queue so the next check sees
        // only new starts.
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    /** Taps a place of the notification: 0 search, 1 to 3 the slots, 4 more; the activity it started. */
    private fun tap(place: Int): Intent? {
        shadowOf(app).clearBroadcastIntents()
        // Clicking a freshly inflated view fires the pending intents of the notification posted
        // last.
        views().findViewById<View>(slotLayouts[place]).performClick()
        // Idling delivers the tap's broadcast to its receiver and runs what the receiver posts.
        idle()
        return started()
    }

    /**
     * first() throws if the tap sent no broadcast; the component names the receiver it was sent
     * to.
     */
    private fun receiverOfLastTap() = shadowOf(app).broadcastIntents.first().component?.className

    @Test
    fun showsTheChosenSlotsAndHidesWhenTurnedOff() {
        slots(tool("FlashLight"), tool("Wifi"), appSlot("Maps"))
        val wifi = app.getSystemService(WifiManager::class.java)
        wifi.setWifiEnabled(true)
        // The connected SSID is what the Wifi slot shows as its text.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("HomeNet") })

        val views = show()
        val controller = service!!
        // The foreground notification uses id 1000 on the accel_notification_channel.
        assertEquals(1000, shadowOf(controller.get()).lastForegroundNotificationId)
        val notification = post()!!
        assertEquals("accel_notification_channel", notification.channelId)
        assertEquals(listOf("Flashlight", "HomeNet", "Maps"), (1..3).map { text(views, it) })
        assertEquals(R.drawable.ic_baseline_signal_wifi_4_bar_24, icon(views, 2))
        assertEquals(AccelLauncher::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // With the setting off, the same call makes the service stop being foreground once post()
        // runs the start.
        Utilities.getPrefs(app).edit().putBoolean("pref_show_notification", false).commit()
        NotificationUtils.showAccelPermanentNotification(app)
        post()
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
    }

    @Test
    fun theLauncherPostsTheNotificationAtItsStartUnlessTurnedOff() {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)
        Utilities.getPrefs(app).edit().putBoolean("pref_show_notification", false).commit()
        Robolectric.buildActivity(AccelLauncher::class.java, home).setup()
        assertNull(post())
        // With the key removed, the notification counts as on, so the second launcher start posts
        // it.
        Utilities.getPrefs(app).edit().remove("pref_show_notification").commit()
        Robolectric.buildActivity(AccelLauncher::class.java, home).setup()
        assertEquals(1000, post()?.let { shadowOf(service!!.get()).lastForegroundNotificationId })
    }

    @Test
    fun slotsToggleAndOpenWhatTheyName() {
        slots(tool("FlashLight"), tool("Bluetooth"), tool("Vibrate"))
        // Bluetooth starts off, so tapping its slot turns it on.
        bluetooth.disable()
        show()
        // The flashlight slot works by broadcast and starts no activity, so tap returns null.
        assertNull(tap(1))
        assertTrue(shadowOf(camera).getTorchMode("0"))
        assertTrue(pref.flashOn)
        assertEquals(R.drawable.nflashon, icon(views(), 1))
        tap(1)
        assertFalse(shadowOf(camera).getTorchMode("0"))
        assertEquals(R.drawable.nflash, icon(views(), 1))

        tap(2)
        assertTrue(bluetooth.isEnabled)
        assertEquals(R.drawable.ic_bluetooth_on, icon(views(), 2))
        tap(3)
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.ringerMode)
        assertEquals(R.drawable.ic_vibration_on, icon(views(), 3))

        // The ringer is reset to normal so the silent tap moves it from normal to silent.
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        slots(tool("Silent"), appSlot("Maps"), tool("Airplane"))
        show()
        tap(1)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        assertEquals(R.drawable.ic_silent_on, icon(views(), 1))
        // An app slot starts that app's launcher activity, Airplane opens its settings screen and
        // place 4 opens the quick-settings panel.
        assertEquals(ComponentName(pkg("Maps"), "${pkg("Maps")}.Main"), tap(2)!!.component)
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, tap(3)!!.action)
        assertEquals(MoreNotificationActivity::class.java.name, tap(4)!!.component!!.className)

        slots(tool("Location"), tool("Data"), tool("Battery"))
        show()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, tap(1)!!.action)
        assertEquals(Settings.ACTION_DATA_USAGE_SETTINGS, tap(2)!!.action)
        // The Battery slot opens PhoneBooster instead of a settings screen.
        assertEquals(PhoneBooster::class.java.name, tap(3)!!.component!!.className)
    }

    private fun <T : View> panelView(id: Int): T = panel!!.get().findViewById(id)

    /**
     * compoundDrawables lists left, top, right, bottom, so index 1 is the icon above the label.
     */
    private fun top(id: Int) = shadowOf(panelView<CustomButton>(id).compoundDrawables[1]).createdFromResId

    @Test
    fun panelShowsAndSwitchesTheStates() {
        app.getSystemService(WifiManager::class.java).setWifiEnabled(true)
        bluetooth.disable()
        audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        ShadowSettings.setAirplaneMode(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        show()
        // The panel is built from the intent that the more place started.
        panel = Robolectric.buildActivity(MoreNotificationActivity::class.java, tap(4)).setup()

        assertEquals(R.drawable.ic_baseline_signal_wifi_4_bar_24, top(R.id.btn_wifi))
        assertEquals(R.drawable.ic_bluetooth_off, top(R.id.btn_bluetooth))
        assertEquals(R.drawable.ic_vibration_on, top(R.id.btn_vibrate))
        assertEquals(R.drawable.ic_silent_off, top(R.id.btn_silent))
        assertEquals(R.drawable.ic_airplane_mode_on, top(R.id.btn_airplane_mode))
        assertEquals(R.drawable.ic_location_off, top(R.id.btn_gps))

        // Panel buttons switch state at once: vibrate goes back to normal, silent then goes to
        // silent.
        panelView<View>(R.id.btn_vibrate).performClick()
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
        assertEquals(R.drawable.ic_vibration_off, top(R.id.btn_vibrate))
        panelView<View>(R.id.btn_silent).performClick()
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        assertEquals(R.drawable.ic_silent_on, top(R.id.btn_silent))
        panelView<View>(R.id.btn_bluetooth).performClick()
        assertTrue(bluetooth.isEnabled)
        assertEquals(R.drawable.ic_bluetooth_on, top(R.id.btn_bluetooth))

        panelView<View>(R.id.btn_torch).performClick()
        // The torch switch, unlike the other buttons, needs the main looper idled before the
        // camera shows it on.
        idle()
        assertTrue(shadowOf(camera).getTorchMode("0"))
        assertEquals(R.drawable.nflashon, top(R.id.btn_torch))

        // Drains earlier starts so the next check reads the language click's start.
        started()
        panelView<View>(R.id.btn_language).performClick()
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, started()!!.action)
        panelView<View>(R.id.btn_battery_status).performClick()
        assertEquals(PhoneBooster::class.java.name, started()!!.component!!.className)
        panelView<View>(R.id.btnbooster).performClick()
        assertEquals(OptimizeScreen::class.java.name, started()!!.component!!.className)

        // A settings app without the language screen that the keyboard button names first.
        shadowOf(app).checkActivities(true)
        val keyboards = ComponentName("com.example.settings", "Keyboards")
        shadowOf(app.packageManager).addActivityIfNotPresent(keyboards)
        shadowOf(app.packageManager).addIntentFilterForActivity(keyboards,
            IntentFilter(Settings.ACTION_INPUT_METHOD_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        panelView<View>(R.id.btn_keyboard_input).performClick()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started()!!.action)
    }

    @Test
    fun silentWithoutDoNotDisturbAccessAsksForIt() {
        access(false)
        slots(tool("Silent"), tool("Wifi"), tool("Data"))
        show()
        // Without access, the silent tap asks for do-not-disturb access, shows a toast and leaves
        // the ringer unchanged.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, tap(1)!!.action)
        assertEquals("Do not disturb access required for Launcher", ShadowToast.getTextOfLatestToast())
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
    }

    @Test
    fun eachToolHasItsReceiverIconAndLabel() {
        val wifi = app.getSystemService(WifiManager::class.java)
        wifi.setWifiEnabled(true)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("HomeNet") })
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDataEnabled(true)
        ShadowSettings.setAirplaneMode(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        bluetooth.enable()
        audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        // Each entry is the tool's title, its receiver and its icon, paired with the slot text;
        // Booster and Battery share a receiver, and Location reads "GPS".
        val expected = listOf(
            Triple("Wifi", WifiButtonListener::class.java, R.drawable.ic_baseline_signal_wifi_4_bar_24) to "HomeNet",
            Triple("Booster", BatteryStatusButtonListener::class.java, R.drawable.nbooster) to "Booster",
            Triple("Data", DataButtonListener::class.java, R.drawable.ndataon) to "Data",
            Triple("FlashLight", FlashLightButtonListener::class.java, R.drawable.nflash) to "Flashlight",
            Triple("Airplane", AirplaneButtonListener::class.java, R.drawable.ic_airplane_mode_on) to "Airplane",
            Triple("Vibrate", VibrateButtonListener::class.java, R.drawable.ic_vibration_on) to "Vibrate",
            Triple("Silent", SilentButtonListener::class.java, R.drawable.ic_silent_off) to "Silent",
            Triple("Battery", BatteryStatusButtonListener::class.java, R.drawable.ic_battery_90_black_24dp) to "Battery",
            Triple("Bluetooth", BluetoothButtonListener::class.java, R.drawable.ic_bluetooth_on) to "Bluetooth",
            Triple("Location", LocationButtonListener::class.java, R.drawable.ic_location_on) to "GPS")
        // Ten tools in threes give four groups, and the last holds only Location, so its slots 2
        // and 3 repeat the first tool and only slot 1 is checked.
        for (three in expected.chunked(3)) {
            val tools = three.map { tool(it.first.first) }
            slots(tools[0], tools.getOrElse(1) { tools[0] }, tools.getOrElse(2) { tools[0] })
            NotificationUtils.showAccelPermanentNotification(app)
            val views = views()
            three.forEachIndexed { i, (tool, label) ->
                assertEquals(tool.first, label, text(views, i + 1))
                assertEquals(tool.first, tool.third, icon(views, i + 1))
            }
            // The taps come last: they change what the slots show.
            three.forEachIndexed { i, (tool, _) ->
                tap(i + 1)
                assertEquals(tool.first, tool.second.name, receiverOfLastTap())
            }
            // Taps in a group change the ringer and Bluetooth, so both are reset before the next
            // group shows its expected icons.
            audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
            bluetooth.enable()
        }
    }

    @Test
    fun requestCodesKeepEachPlaceItsOwnIntent() {
        // Every place must produce its own intent, even when two slots are apps that differ only
        // by package.
        slots(appSlot("Maps"), tool("Booster"), appSlot("Notes"))
        show()
        val search = tap(0)!!
        assertEquals(AccelLauncher::class.java.name, search.component!!.className)
        // The search place opens the launcher with EXTRA_SEARCH set.
        assertTrue(search.getBooleanExtra(AccelLauncher.EXTRA_SEARCH, false))
        assertEquals(pkg("Maps"), tap(1)!!.component!!.packageName)
        assertEquals(PhoneBooster::class.java.name, tap(2)!!.component!!.className)
        assertEquals(pkg("Notes"), tap(3)!!.component!!.packageName)
        assertEquals(MoreNotificationActivity::class.java.name, tap(4)!!.component!!.className)
    }

    @Test
    fun appWithoutLaunchIntentShowsButDoesNothing() {
        // Installed without a launcher activity, the app gets a label and an icon but no launch
        // intent.
        install("Widgets", launchable = false)
        slots(appSlot("Widgets"), tool("Wifi"), tool("Data"))
        val views = show()
        assertEquals("Widgets", text(views, 1))
        assertTrue(views.findViewById<ImageView>(slotIcons[0]).drawable != null)
        assertNull(tap(1))
        // The tap neither starts an activity nor sends a broadcast.
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }

    @Test
    fun anAppSinceUninstalledLeavesItsSlotEmptyAndTheOthersShow() {
        slots(tool("Battery"), appSlot("Gone"), tool("Data"))
        val views = show()
        // Gone was never installed, so its slot text is empty while Battery and Data still show.
        assertEquals(listOf("Battery", "", "Data"), (1..3).map { text(views, it) })
    }

    @Test
    fun ringerTransitionsOfSilentAndVibrate() {
        val normal = AudioManager.RINGER_MODE_NORMAL
        val silent = AudioManager.RINGER_MODE_SILENT
        val vibrate = AudioManager.RINGER_MODE_VIBRATE
        // Each case is receiver, starting mode and expected mode: Silent turns normal into silent
        // and anything else into normal, Vibrate turns normal into vibrate and anything else into
        // normal.
        val cases = listOf(
            Triple(SilentButtonListener::class.java, normal, silent),
            Triple(SilentButtonListener::class.java, silent, normal),
            Triple(SilentButtonListener::class.java, vibrate, normal),
            Triple(VibrateButtonListener::class.java, normal, vibrate),
            Triple(VibrateButtonListener::class.java, vibrate, normal),
            Triple(VibrateButtonListener::class.java, silent, normal))
        for ((receiver, from, to) in cases) {
            audio.ringerMode = from
            // An explicit broadcast to the receiver class, carrying an empty "extras" string.
            app.sendBroadcast(Intent(app, receiver).putExtra("extras", ""))
            idle()
            // The message names the receiver and the starting mode's number.
            assertEquals("${receiver.simpleName} from $from", to, audio.ringerMode)
        }
    }
}
