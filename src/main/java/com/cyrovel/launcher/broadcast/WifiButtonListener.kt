/*
 * Leaves the switching to NetworkHelper.changeWifiState, then redraws the permanent notification
 * so that it shows whatever state the switch left behind.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyrovel.launcher.utils.NetworkHelper
import com.cyrovel.launcher.utils.NotificationUtils

/**
 * The permanent notification's Wi-Fi slot: switches Wi-Fi (from Q on, opens the Wi-Fi panel) and
 * refreshes the notification.
 */
class WifiButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        NetworkHelper.changeWifiState(context)
        NotificationUtils.showAccelPermanentNotification(context)
    }
}
