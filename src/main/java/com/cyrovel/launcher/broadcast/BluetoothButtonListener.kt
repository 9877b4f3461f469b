/*
 * Asks NetworkHelper to switch Bluetooth, then redraws the permanent notification so that it shows
 * the new state.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.cyrovel.launcher.utils.NetworkHelper
import com.cyrovel.launcher.utils.NotificationUtils

/**
 * The permanent notification's Bluetooth slot: switches Bluetooth and refreshes the notification.
 */
class BluetoothButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            NetworkHelper.switchBluetooth()
            NotificationUtils.showAccelPermanentNotification(context)
        } catch (e: NoSuchElementException) {
            Toast.makeText(context, "No bluetooth found in this device", Toast.LENGTH_SHORT).show()
        }
    }
}
