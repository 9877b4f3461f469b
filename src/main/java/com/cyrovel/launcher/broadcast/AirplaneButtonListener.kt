/*
 * Opens the system airplane mode settings when the button's broadcast arrives. A receiver's
 * context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start one.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * The permanent notification's airplane slot: opens the airplane mode settings.
 */
class AirplaneButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
