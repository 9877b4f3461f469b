/*
 * Starts AccelLauncher with EXTRA_SEARCH set, whether the activity is new or already running. The
 * launcher reads that extra in onResume, opens the search screen and then removes the extra.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyrovel.launcher.AccelLauncher

/**
 * The permanent notification's search button: brings the home screen forward with its search
 * screen open.
 */
class SearchButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(
            Intent(context, AccelLauncher::class.java)
                .putExtra(AccelLauncher.EXTRA_SEARCH, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
