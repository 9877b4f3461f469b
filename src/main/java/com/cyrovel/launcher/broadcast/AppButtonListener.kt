/*
 * Reads a package name from the broadcast and starts that app's launch activity in a new task.
 * Nothing happens when the extra is missing or when the package has no launch intent.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The permanent notification's app slot: starts the app whose package is in the extra "extras".
 */
class AppButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.getStringExtra("extras") ?: return
        context.packageManager.getLaunchIntentForPackage(packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
