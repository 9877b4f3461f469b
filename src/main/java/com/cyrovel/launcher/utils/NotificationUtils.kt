package com.cyrovel.launcher.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.nitro.launcher.R

object NotificationUtils {

    const val CHANNEL_ID = "accel_notification_channel"

    /**
     * Creates the channel that the launcher's notifications are posted on (Android O and later).
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            CHANNEL_ID, context.getString(R.string.derived_app_name), NotificationManager.IMPORTANCE_LOW
        )
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
