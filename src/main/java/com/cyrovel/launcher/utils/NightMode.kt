/*
 * Reads the mode and its sunrise and sunset strings from the shared preferences and sets the night
 * mode. It uses UiModeManager from S on and AppCompatDelegate before that. For "auto" and "custom"
 * it keeps one broadcast alarm set at the next change. When the alarm fires, Receiver runs
 * scheduleNightMode again, which applies the mode and sets the following alarm, so each call both
 * applies and reschedules.
 */
package com.cyrovel.launcher.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.android.launcher3.Utilities
import com.cyrovel.launcher.preference.TimeHelper

/**
 * Applies pref_night_mode as the app's night mode: "on" is night, "off" follows the system,
 * "auto" and "custom" are night from sunset to sunrise (their own pairs of times). For these two
 * an alarm at the next sunrise or sunset applies it again.
 */
object NightMode {

    fun scheduleNightMode(context: Context) {
        val prefs = Utilities.getPrefs(context)
        // A missing preference is treated as off.
        val mode = prefs.getString("pref_night_mode", "off")
        val times = when (mode) {
            "auto" -> Pair(prefs.getString("pref_auto_sunrise_time", "6:00")!!, prefs.getString("pref_auto_sunset_time", "18:00")!!)
            "custom" -> Pair(prefs.getString("pref_sunrise_time", "6:00")!!, prefs.getString("pref_sunset_time", "18:00")!!)
            else -> null
        }
        val alarms = context.getSystemService(AlarmManager::class.java)
        // The same request code and explicit intent give the same PendingIntent on every call, so
        // set replaces any pending alarm and cancel finds it.
        val intent = PendingIntent.getBroadcast(context, 0, Intent(context, Receiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        if (times == null) {
            // Reached for "on", "off" and any other value. Only "on" forces night, everything else
            // follows the system, and any pending alarm is dropped.
            apply(context, if (mode == "on") true else null)
            alarms.cancel(intent)
            return
        }
        val (sunrise, sunset) = times
        val day = TimeHelper.isDay(sunrise, sunset)
        apply(context, !day)
        // By day, the next change is the sunset time. At night, the first sunrise value is used
        // only if it still lies ahead; otherwise the value from getTimeInMillis(sunrise, true) is
        // used.
        val next = if (day) {
            TimeHelper.getTimeInMillis(sunset, false)
        } else {
            TimeHelper.getTimeInMillis(sunrise, false).takeIf { it > System.currentTimeMillis() }
                ?: TimeHelper.getTimeInMillis(sunrise, true)
        }
        // RTC does not wake the device, so the alarm is delivered when the device next wakes.
        alarms.set(AlarmManager.RTC, next, intent)
    }

    /** night null follows the system. */
    private fun apply(context: Context, night: Boolean?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(UiModeManager::class.java).setApplicationNightMode(when (night) {
                true -> UiModeManager.MODE_NIGHT_YES
                false -> UiModeManager.MODE_NIGHT_NO
                null -> UiModeManager.MODE_NIGHT_AUTO
            })
        } else {
            AppCompatDelegate.setDefaultNightMode(when (night) {
                true -> AppCompatDelegate.MODE_NIGHT_YES
                false -> AppCompatDelegate.MODE_NIGHT_NO
                null -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            })
        }
    }

    /** The alarm at a sunrise or sunset. */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = scheduleNightMode(context)
    }
}
