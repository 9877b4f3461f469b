/*
 * Handles a broadcast that toggles the ringer between normal and vibrate, then refreshes the
 * permanent notification. On Android M and later the ringer only changes once do-not-disturb
 * policy access is granted. Without that access it closes system dialogs, shows a toast and opens
 * the access settings screen, leaving the ringer alone.
 */
package com.cyrovel.launcher.broadcast

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import com.cyrovel.launcher.utils.NotificationUtils
import com.nitro.launcher.R

/**
 * A broadcast receiver that toggles between the vibrate and the normal
 * ringer profile.
 */
class VibrateButtonListener : BroadcastReceiver() {

    companion object {
        const val TAG = "VibrateButtonListener"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // do not disturb access is needed before changing the profile
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Older releases have no policy access check and change the ringer directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!manager.isNotificationPolicyAccessGranted) {
                // close system dialogs
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                Toast.makeText(
                    context,
                    "Do not disturb access required for " + context.getString(R.string.application_name),
                    Toast.LENGTH_SHORT
                )
                    .show()
                val i = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                // Needed because the activity is started from a receiver's context rather than an
                // activity.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)
                // Nothing is toggled until access is granted and the button is pressed again.
                return
            }
        }
        // change notif profile
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Silent also returns to normal, so from silent it takes two presses to reach vibrate.
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> audioManager.ringerMode =
                AudioManager.RINGER_MODE_VIBRATE
            AudioManager.RINGER_MODE_SILENT -> audioManager.ringerMode =
                AudioManager.RINGER_MODE_NORMAL
            AudioManager.RINGER_MODE_VIBRATE -> audioManager.ringerMode =
                AudioManager.RINGER_MODE_NORMAL
        }
        // The refresh runs after the toggle, so the notification shows the new mode.
        NotificationUtils.showAccelPermanentNotification(context)
    }
}
