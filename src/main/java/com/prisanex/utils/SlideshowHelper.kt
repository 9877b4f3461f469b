/*
 * Starts and stops the slideshow by delegating to SlideshowWorker. The private alarm helpers
 * schedule or cancel a daily broadcast to SlideshowAlarmReceiver near midnight. setAlarm and
 * deleteAlarm build the same intent with the same request code, so cancel matches the
 * PendingIntent that was set.
 */
package com.prisanex.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.prisanex.ui.slideshow.SlideshowAlarmReceiver
import java.util.Calendar

object SlideshowHelper {
    /**
     * Fifteen minutes in milliseconds: 1000 × 60 × 15 = 900,000.
     */
    const val SLIDESHOW_INTERVAL = 1000L * 60L * 15L
    private const val RC_SLIDESHOW_ALARM = 10001

    private fun setAlarm(context: Context) {

        val intent = Intent(context, SlideshowAlarmReceiver::class.java)
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and updates its extras
        // instead of creating a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, RC_SLIDESHOW_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // An inexact repeating RTC_WAKEUP alarm wakes the device about once a day from the start
        // time, and the system may shift deliveries to batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, getAlarmStartTime(), AlarmManager.INTERVAL_DAY, pendingIntent)
        println("alarm set at:${getAlarmStartTime()}")
    }

    private fun deleteAlarm(context: Context) {

        val intent = Intent(context, SlideshowAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, RC_SLIDESHOW_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // cancel finds the alarm by matching the intent and the request code, which are built the
        // same way as in setAlarm.
        alarmManager.cancel(pendingIntent)
    }

    fun scheduleSlideshow(context: Context) {
        SlideshowWorker.start(context)
    }

    fun stopSlideshow(context: Context) {
        SlideshowWorker.stop(context)
    }

    private fun getAlarmStartTime(): Long {
        val currentDate = Calendar.getInstance()
        val dueDate = Calendar.getInstance()
        // Set Execution around 23:59:59
        dueDate.set(Calendar.HOUR_OF_DAY, 23)
        dueDate.set(Calendar.MINUTE, 59)
        dueDate.set(Calendar.SECOND, 59)
        dueDate.set(Calendar.MILLISECOND, 0)
        // If the current time is already after 23:59:59.000 today, for example 23:59:59.500, the
        // start moves to the same time tomorrow, so the first trigger is never in the past.
        if (currentDate.after(dueDate)) {
            dueDate.add(Calendar.DATE, 1)
        }
        return dueDate.timeInMillis
    }
}
