/*
 * Builds the service's two notifications on one shared low-importance channel. The constructor
 * creates that channel, so it exists before anything built here is posted. The first notification
 * is ongoing; the permission notice is not. hidePermissionNotification cancels whatever is posted
 * under id 2.
 */
package com.zennolix

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.nitro.launcher.R

/**
 * The notifications of AppLockerWorkModeService: the one that keeps it in the foreground, and the notice that
 * a permission it needs is missing.
 */
class ServiceNotificationManager(val context: Context) {

    init {
        // Notification channels exist only from API 26. On older versions NotificationCompat
        // ignores the channel id passed to the builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "App Locker", NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    fun createNotification(): Notification =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_lock)
            .setContentTitle("App Locker")
            .setContentText("Locked apps and work mode are watched.")
            .setOngoing(true)
            .build()

    fun createPermissionNeedNotification(): Notification =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_lock)
            .setContentTitle("App Locker needs a permission")
            .setContentText("Allow usage access and drawing over other apps.")
            .build()

    fun hidePermissionNotification() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID_PERMISSION_NEED)
    }

    companion object {
        private const val CHANNEL_ID = "app_locker"
        private const val NOTIFICATION_ID_PERMISSION_NEED = 2
    }
}
