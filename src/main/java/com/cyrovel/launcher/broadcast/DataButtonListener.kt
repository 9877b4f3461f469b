/*
 * Passes the broadcast's context to gotoDataUsageActivity, which does all of the work.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyrovel.launcher.utils.gotoDataUsageActivity

/**
 * The permanent notification's data slot: opens the data usage settings.
 */
class DataButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        gotoDataUsageActivity(context)
    }
}
