/*
 * Starts the PhoneBooster activity from the broadcast. The new-task flag is required because a
 * receiver's context has no task to start an activity in.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.calvetec.PhoneBooster

/**
 * The permanent notification's battery and booster slots: open the phone booster.
 */
class BatteryStatusButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(Intent(context, PhoneBooster::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
