package com.cyrovel.launcher.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

/** The device's connections. */
object NetworkHelper {

    /** Whether a network is connected. */
    fun isInternetAvailable(activity: Activity): Boolean =
        (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
