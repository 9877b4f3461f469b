/*
 * Starts MoreNotificationActivity from the broadcast. Without FLAG_ACTIVITY_NEW_TASK, starting an
 * activity from a receiver's non-activity context would fail.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyrovel.launcher.ui.activities.MoreNotificationActivity

/**
 * The permanent notification's "more" button: opens the quick-settings panel.
 */
class MoreButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(Intent(context, MoreNotificationActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
