/*
 * Provides stateless queries and toggles for the device's connections, read from system services
 * and global settings, plus a helper that opens the data usage screen. Queries report false when
 * the system has nothing to report, such as no active network or no Bluetooth adapter. Wi-Fi
 * toggling and the mobile-data query branch on API level.
 */
package com.cyrovel.launcher.utils

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

/** The device's connections. */
object NetworkHelper {

    /** Whether a network is connected. */
    fun isInternetAvailable(activity: Activity): Boolean =
        (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true

    /**
     * Reads the global setting, and a missing value defaults to 0, meaning off.
     */
    fun isAirplaneModeOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    fun checkMobileDataEnabled(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).isDataEnabled
        } else {
            // Before O the TelephonyManager query does not exist, so the "mobile_data" global
            // setting is read instead, defaulting to off.
            Settings.Global.getInt(context.contentResolver, "mobile_data", 0) != 0
        }

    /**
     * Uses the application context for the Wi-Fi service, so the manager holds on to no activity.
     */
    private fun wifiManager(context: Context) =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun checkWifiEnabled(context: Context): Boolean = wifiManager(context).isWifiEnabled

    /** The name of the Wi-Fi network connected to, or "Wifi" while there is none or it is unknown. */
    fun getSSID(context: Context): CharSequence? {
        // The system wraps a readable SSID in double quotes, and removeSurrounding strips them, so
        // a quoted Home becomes Home.
        val ssid = wifiManager(context).connectionInfo?.ssid?.removeSurrounding("\"")
        // The check for UNKNOWN_SSID runs after stripping, and any missing name falls back to
        // "Wifi".
        return if (ssid.isNullOrEmpty() || ssid == WifiManager.UNKNOWN_SSID) "Wifi" else ssid
    }

    fun checkGPSStatus(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * No adapter, as on a device without Bluetooth, counts as off.
     */
    fun checkBluetoothEnable(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    /**
     * Turns Wi-Fi the other way. From Q on apps cannot switch it: the system's Wi-Fi panel opens
     * instead.
     */
    fun changeWifiState(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // NEW_TASK lets callers pass a context that is not an activity.
            context.startActivity(Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            val wifi = wifiManager(context)
            wifi.setWifiEnabled(!wifi.isWifiEnabled)
        }
    }

    /** Turns Bluetooth the other way; NoSuchElementException on a device without Bluetooth. */
    fun switchBluetooth() {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: throw NoSuchElementException("No Bluetooth adapter")
        if (adapter.isEnabled) adapter.disable() else adapter.enable()
    }
}

/** Opens the system's data usage screen; a context that is no activity may be given. */
fun gotoDataUsageActivity(context: Context) {
    // NEW_TASK is what allows a context that is not an activity to start the screen.
    context.startActivity(Intent(Settings.ACTION_DATA_USAGE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
