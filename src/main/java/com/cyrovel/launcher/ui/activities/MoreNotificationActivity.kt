/*
 * Shows a grid of quick-setting buttons whose top icons reflect the current state of wifi, mobile
 * data, torch, ringer mode, airplane mode, location, bluetooth, auto brightness and auto rotation.
 * checkBtnStatus first caches some of these states in fields through initValue, then sets every
 * icon, and it runs again on each onResume so that changes made in other screens appear on return.
 * Tapping a button either writes the setting directly and redraws its icon, or opens a system or
 * app screen. The torch icon is refreshed separately by a receiver for the LIGHT_STATUS_CHANGE
 * action, which is registered in onResume and removed in onPause and onDestroy.
 */
package com.cyrovel.launcher.ui.activities

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cyrovel.launcher.customview.CustomButton
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NetworkHelper
import com.cyrovel.launcher.utils.Utils
import com.cyrovel.launcher.utils.gotoDataUsageActivity
import com.android.launcher3.Utilities
import com.calvetec.OptimizeScreen
import com.calvetec.PhoneBooster
import com.nitro.launcher.R
import java.util.NoSuchElementException

class MoreNotificationActivity : AppCompatActivity() {
    /**
     * The four Boolean fields are snapshots taken in initValue. The toggle methods flip them after
     * their own write rather than reading the system again, so they only match the device until
     * something else changes the setting and the next checkBtnStatus runs.
     */
    private var isWifiEnabled = false
    /**
     * Its flashOn flag is what the torch icon shows, so the icon follows the stored preference and
     * not a direct query of the camera flash.
     */
    private lateinit var accelPreference: AccelPreference
    private var isBluetoothEnabled = false
    private var isAutomaticBrightnessEnabled = false
    private var isAutoRotationEnabled = false

    /**
     * It is read for the vibrate and silent icons and written by switchVibrationMode.
     */
    lateinit var audioManager: AudioManager
    /**
     * The filter matches on the action string alone, and the receiver is registered as exported,
     * so a broadcast with this action from any sender refreshes the torch icon.
     */
    var intentFilter = IntentFilter("LIGHT_STATUS_CHANGE")

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.setThemeValuefornotification(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_more)
        // accelPreference and audioManager must be assigned before checkBtnStatus, because the
        // torch, vibrate and silent checks read them and an unassigned lateinit property throws.
        accelPreference = AccelPreference.getInstance(applicationContext)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        checkBtnStatus()
        setViewOnClick()
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Vibrate and silent share switchVibrationMode and differ only in the toSilent flag, so the
     * ringer state machine there decides what each tap does.
     */
    private fun setViewOnClick() {
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_wifi).setOnClickListener { switchWifi() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_data).setOnClickListener { goToDataUsageActivity() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_torch).setOnClickListener { switchFlashLight() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_vibrate).setOnClickListener { switchVibrationMode() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_silent).setOnClickListener {
            switchVibrationMode(true)
        }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_airplane_mode).setOnClickListener { goToAirplaneModeSetting() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_gps).setOnClickListener { goToLocationSetting() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_bluetooth).setOnClickListener { switchBluetooth() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_brightness).setOnClickListener { switchAutomaticBrightness() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_rotation).setOnClickListener { switchAutoRotation() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_battery_status).setOnClickListener { goToBatterySetting() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_keyboard_input).setOnClickListener { goToInput() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_language).setOnClickListener { goToLanguageInput() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_task_manager).setOnClickListener { goToTaskManager() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btn_app_manager).setOnClickListener { goToAppInfoSetting() }
        findViewById<CustomButton>(com.android.launcher3.R.id.btnbooster).setOnClickListener { gotoBoosterActivity() }
    }

    /**
     * initValue has to run first, because the wifi, bluetooth, brightness and rotation icons are
     * drawn from the cached fields it fills. The other icons query their state directly.
     */
    private fun checkBtnStatus() {
        initValue()
        checkWifiStatus(isWifiEnabled)
        checkDataStatus()
        checkFlashLightStatus()
        checkVibrationStatus()
        checkSilentStatus()
        checkAirPlaneModeStatus()
        checkGpsStatus()
        checkBluetoothStatus()
        checkAutomaticBrightnessStatus()
        checkAutoRotationStatus()
    }

    /**
     * A missing brightness-mode or rotation setting throws SettingNotFoundException, which is read
     * as false, so those buttons start in the off state.
     */
    private fun initValue() {
        isWifiEnabled = NetworkHelper.checkWifiEnabled(applicationContext)
        isBluetoothEnabled = NetworkHelper.checkBluetoothEnable()
        isAutomaticBrightnessEnabled = try {
            Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE
            ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        } catch (e: Settings.SettingNotFoundException) {
            false
        }
        isAutoRotationEnabled = try {
            // ACCELEROMETER_ROTATION holds 1 when auto rotation is on, so any other stored value
            // counts as off.
            Settings.System.getInt(
                contentResolver,
                Settings.System.ACCELEROMETER_ROTATION
            ) == 1
        } catch (e: Settings.SettingNotFoundException) {
            false
        }
    }

    /**
     * It takes the state as a parameter, so switchWifi can redraw from the flipped flag without
     * another system query.
     */
    private fun checkWifiStatus(isWifiEnabled: Boolean) {
        val btnwifi = findViewById<CustomButton>(com.android.launcher3.R.id.btn_wifi)
        btnwifi.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isWifiEnabled) R.drawable.ic_baseline_signal_wifi_4_bar_24 else R.drawable.ic_baseline_signal_wifi_off_24,
            0,
            0
        )
    }


    private fun checkDataStatus() {
        val isMobileDataEnabled = NetworkHelper.checkMobileDataEnabled(applicationContext)
        val btndata = findViewById<CustomButton>(com.android.launcher3.R.id.btn_data)
        btndata.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isMobileDataEnabled) R.drawable.ndataon else R.drawable.ndata,
            0,
            0
        )
    }

    /**
     * Shows the preference flag, so if that flag and the real torch disagree, the icon follows the
     * flag.
     */
    private fun checkFlashLightStatus() {
        val btntorch = findViewById<CustomButton>(com.android.launcher3.R.id.btn_torch)
        btntorch.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (accelPreference.flashOn) R.drawable.nflashon else R.drawable.nflash,
            0,
            0
        )
    }

    /**
     * The vibrate and silent icons read the same ringerMode value, so at most one of them can show
     * the on drawable.
     */
    private fun checkVibrationStatus() {
        val btnvibrate = findViewById<CustomButton>(com.android.launcher3.R.id.btn_vibrate)
        btnvibrate.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) R.drawable.ic_vibration_on else R.drawable.ic_vibration_off,
            0,
            0
        )
    }

    private fun checkSilentStatus() {
        val btnsilent = findViewById<CustomButton>(com.android.launcher3.R.id.btn_silent)
        btnsilent.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) R.drawable.ic_silent_on else R.drawable.ic_silent_off,
            0,
            0
        )
    }

    /**
     * The condition is negated, so the plain airplane drawable marks off and the _on drawable
     * marks on.
     */
    private fun checkAirPlaneModeStatus() {
        val isAirPlaneNow = NetworkHelper.isAirplaneModeOn(applicationContext)
        val btnairplanemode = findViewById<CustomButton>(com.android.launcher3.R.id.btn_airplane_mode)
        btnairplanemode.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (!isAirPlaneNow) R.drawable.ic_airplane_mode else R.drawable.ic_airplane_mode_on,
            0,
            0
        )
    }

    private fun checkGpsStatus() {
        val isGpsNow = NetworkHelper.checkGPSStatus(applicationContext)
        val btngps = findViewById<CustomButton>(com.android.launcher3.R.id.btn_gps)
        btngps.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isGpsNow) R.drawable.ic_location_on else R.drawable.ic_location_off,
            0,
            0
        )
    }

    private fun checkBluetoothStatus() {
        val btnbluetooth = findViewById<CustomButton>(com.android.launcher3.R.id.btn_bluetooth)
        btnbluetooth.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isBluetoothEnabled) R.drawable.ic_bluetooth_on else R.drawable.ic_bluetooth_off,
            0,
            0
        )
    }

    private fun checkAutomaticBrightnessStatus() {
        val btnbrightness = findViewById<CustomButton>(com.android.launcher3.R.id.btn_brightness)
        btnbrightness.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isAutomaticBrightnessEnabled) R.drawable.ic_auto_brightness_on else R.drawable.ic_auto_brightness_off,
            0,
            0
        )
    }

    private fun checkAutoRotationStatus() {
        val btnrotation = findViewById<CustomButton>(com.android.launcher3.R.id.btn_rotation)
        btnrotation.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isAutoRotationEnabled) R.drawable.ic_screen_auto_rotation_on else R.drawable.ic_screen_auto_rotation_off,
            0,
            0
        )
    }

    /**
     * Before Android Q the flag and icon are flipped right away. From Q on, both are left alone
     * here and are read again by checkBtnStatus when onResume next runs.
     */
    private fun switchWifi() {
        NetworkHelper.changeWifiState(applicationContext)
        if (!Utilities.ATLEAST_Q) {
            isWifiEnabled = !isWifiEnabled
            checkWifiStatus(isWifiEnabled)
        }
    }

    /**
     * The broadcast is limited to this app's package. The icon is not touched here; it changes
     * only when a LIGHT_STATUS_CHANGE broadcast reaches the receiver below.
     */
    private fun switchFlashLight() {
        val i = Intent("com.android.launcher3.FLASH_LIGHT").setPackage(packageName)
        sendBroadcast(i)
    }

    /**
     * Silent or vibrate goes back to normal whatever the flag, and only normal branches on
     * toSilent. For example, tapping silent while in vibrate sets normal, not silent. Tapping
     * silent again then sets silent.
     */
    private fun switchVibrationMode(toSilent: Boolean = false) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, entering or leaving silent mode needs notification policy access. Without
            // it, the method opens that settings page and returns, so the ringer is left unchanged
            // until the user grants access and taps again.
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                startActivity(intent)
                return
            }
        }
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> {

                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL;

                // Both icons are reset because normal mode means neither vibrate nor silent is
                // active.
                findViewById<CustomButton>(com.android.launcher3.R.id.btn_silent).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_silent_off,
                    0,
                    0
                )
                findViewById<CustomButton>(com.android.launcher3.R.id.btn_vibrate).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_vibration_off,
                    0,
                    0
                )
            }
            // Only the vibrate icon is redrawn, since the silent icon already showed off while the
            // ringer was in vibrate.
            AudioManager.RINGER_MODE_VIBRATE -> {
                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL;
                findViewById<CustomButton>(com.android.launcher3.R.id.btn_vibrate).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_vibration_off,
                    0,
                    0
                )

            }
            AudioManager.RINGER_MODE_NORMAL -> {
                if (!toSilent) {
                    audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                    findViewById<CustomButton>(com.android.launcher3.R.id.btn_vibrate).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_vibration_on,
                        0,
                        0
                    )
                } else {
                    audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT;
                    findViewById<CustomButton>(com.android.launcher3.R.id.btn_silent).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_silent_on,
                        0,
                        0
                    )
                }

            }

        }
    }

    /**
     * The flag is flipped only if NetworkHelper.switchBluetooth returns. A NoSuchElementException
     * leaves the flag and icon as they were and shows a toast.
     */
    private fun switchBluetooth() {
        try {
            NetworkHelper.switchBluetooth()
            isBluetoothEnabled = !isBluetoothEnabled
            checkBluetoothStatus()
        } catch (e: NoSuchElementException) {
            Toast.makeText(this, "No bluetooth found in this device", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The value written is the opposite of the cached flag. For example, a false flag writes
     * SCREEN_BRIGHTNESS_MODE_AUTOMATIC, then the flag becomes true and the icon switches to the on
     * drawable.
     */
    private fun switchAutomaticBrightness() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Writing system settings on M and later requires the write-settings grant. Without it
            // the user is sent to the grant screen for this package, and the method returns
            // without writing, so a second tap is needed after access is granted.
            if (!Settings.System.canWrite(applicationContext)) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, 200)
                return
            }
        }


        try {
            Settings.System.putInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                if (!isAutomaticBrightnessEnabled) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            )
            isAutomaticBrightnessEnabled = !isAutomaticBrightnessEnabled
            checkAutomaticBrightnessStatus()
        } catch (e: Settings.SettingNotFoundException) {
            Toast.makeText(
                applicationContext, "Your device does not support " +
                        "automatic brightness",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * It follows the same grant check and flag flip as switchAutomaticBrightness. A false flag
     * writes 1 (rotation follows the sensor), and a true flag writes 0.
     */
    private fun switchAutoRotation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(applicationContext)) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, 200)
                return
            }
        }

        try {
            Settings.System.putInt(
                contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                if (!isAutoRotationEnabled) 1 else 0
            )
            isAutoRotationEnabled = !isAutoRotationEnabled
            checkAutoRotationStatus()
        } catch (e: Settings.SettingNotFoundException) {
            Toast.makeText(
                applicationContext, "Your device does not support auto rotation",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The application context is passed rather than the activity, so any screen started from there
     * is launched outside this activity's task stack.
     */
    private fun goToDataUsageActivity() {
        gotoDataUsageActivity(applicationContext)
    }

    private fun goToAirplaneModeSetting() {
        val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
        startActivity(intent)
    }

    private fun goToLocationSetting() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }


    /**
     * As wired in setViewOnClick, the battery-status button opens PhoneBooster here, and the
     * booster button opens OptimizeScreen below.
     */
    private fun goToBatterySetting() {
        val intent = Intent(this, PhoneBooster::class.java)
        startActivity(intent)
    }

    private fun gotoBoosterActivity() {
        val intent = Intent(this, OptimizeScreen::class.java)
        startActivity(intent)
    }

    private fun goToInput() {
        // Targets an explicit component of the system Settings app first. If it cannot be
        // started, the public keyboard settings open instead.
        val intent: Intent = Intent(Intent.ACTION_MAIN)
        intent.setClassName(
            "com.android.settings",
            "com.android.settings.LanguageSettings"
        )
        try {
            startActivity(intent)
        } catch (e: Exception) {
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        }
    }

    private fun goToLanguageInput() {
        val intent = Intent(Settings.ACTION_LOCALE_SETTINGS)
        startActivity(intent)
    }

    /**
     * The explicit Settings component may not exist on a device. If starting it throws, the catch
     * opens the all-applications settings list instead.
     */
    private fun goToTaskManager() {
        try {
            val intent = Intent()
            intent.setClassName(
                "com.android.settings",
                "com.android.settings.RunningServices"
            )
            startActivity(intent)
        } catch (e: Exception) {
            Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS).also { startActivity(it) }
        }
    }

    private fun goToAppInfoSetting() {
        val intent = Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS)
        startActivity(intent)
    }


    /**
     * This re-registers the receiver and re-reads every state, so settings changed in screens
     * opened from here are shown on return.
     */
    override fun onResume() {
        super.onResume()
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
        checkBtnStatus()
    }

    /**
     * The receiver is removed on pause, so torch broadcasts sent while the screen is not in the
     * foreground are missed. The icon is corrected from the preference on the next resume.
     */
    override fun onPause() {
        unregisterBroadcast()
        super.onPause()
    }

    override fun onDestroy() {
        unregisterBroadcast()
        super.onDestroy()
    }

    /**
     * onPause and onDestroy both call this, and unregistering a receiver that is not registered
     * throws IllegalArgumentException. The empty catch absorbs that second call.
     */
    private fun unregisterBroadcast() {
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Broadcasts with a null intent or action are ignored. The action is matched without
            // regard to case, and a match only redraws the torch icon from the stored preference.
            if (intent != null && intent.action != null) {
                if (intent.action
                        .equals("LIGHT_STATUS_CHANGE", ignoreCase = true)
                ) {
                    checkFlashLightStatus()
                }
            }
        }
    }
}
