/*
 * Handles a broadcast that toggles the ringer between normal and silent, then refreshes the
 * permanent notification so its icon matches. On Android M and later the ringer is only changed
 * once do-not-disturb policy access is granted. Without that access it closes open system dialogs,
 * shows a toast and opens the policy access settings screen instead.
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
 * A broadcast receiver that toggles between the silent and the normal
 * ringer profile.
 */
class SilentButtonListener : BroadcastReceiver() {

    companion object {
        const val TAG = "SilentButtonListener"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // do not disturb access is needed before changing the profile
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The policy access check exists only from API 23, so older releases go straight to the
        // ringer change.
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
                // A receiver's context is not an activity, so starting one needs a new task.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)
                // The ringer stays unchanged, so the user must press again after granting access.
                return
            }
        }
        // change notif profile
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Vibrate also goes to normal, so from vibrate it takes two presses to reach silent:
        // vibrate, then normal, then silent. Any other mode value matches no branch and is left as
        // it is.
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> audioManager.ringerMode =
                AudioManager.RINGER_MODE_SILENT
            AudioManager.RINGER_MODE_SILENT -> audioManager.ringerMode =
                AudioManager.RINGER_MODE_NORMAL
            AudioManager.RINGER_MODE_VIBRATE -> audioManager.ringerMode =
                AudioManager.RINGER_MODE_NORMAL
        }
        // The silent slot's icon follows the ringer.
        NotificationUtils.showAccelPermanentNotification(context)
    }
}
