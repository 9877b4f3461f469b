/*
 * Creates the launcher's notification channel and starts the service that manages the permanent
 * notification.
 */
package com.cyrovel.launcher.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.cyrovel.launcher.notification.NotificationService
import com.nitro.launcher.R

object NotificationUtils {

    const val CHANNEL_ID = "accel_notification_channel"

    /**
     * Creates the channel that the launcher's notifications are posted on (Android O and later).
     */
    fun createNotificationChannel(context: Context) {
        // Notification channels do not exist before O, so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            CHANNEL_ID, context.getString(R.string.derived_app_name), NotificationManager.IMPORTANCE_LOW
        )
        // Creating a channel that already exists is allowed and keeps the importance the user has
        // set.
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    /**
     * Starts NotificationService, which posts the permanent notification again or, with
     * pref_show_notification off, takes it down.
     */
    fun showAccelPermanentNotification(context: Context) {
        // A plain startService call; the service itself decides whether to post or remove the
        // notification.
        context.startService(Intent(context, NotificationService::class.java))
    }
}
