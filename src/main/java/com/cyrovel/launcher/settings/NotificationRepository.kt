/*
 * Builds the lists of NotificationModel entries a notification slot can be set to: every installed
 * app, hidden ones included, and a fixed set of built-in tools typed "accel" that carry a drawable
 * resource id. Both methods run synchronously and use the coroutine context only to check for
 * cancellation; a cancelled caller still gets a Success, but with an empty list.
 */
package com.cyrovel.launcher.settings

import android.content.Context
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.NotificationModel
import com.nitro.launcher.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.isActive

class NotificationRepository(val context: Context) {
    fun getApps(coroutineContext: CoroutineContext): Resource<List<NotificationModel>> {
        // App entries are typed "application" and have no resource id; the icon is loaded as a
        // Drawable from the package manager, and the package name is kept so the app can be found
        // again.
        val appsList = AccelSingleton.listOfAppsIncludingHiddenApps.map { appInfo ->
            NotificationModel(
                appInfo.title.toString(),
                "application",
                null,
                context.packageManager.getApplicationIcon(appInfo.componentName.packageName),
                appInfo.componentName.packageName
            )
        }.sortedBy { it.title }

        // Cancellation is checked only after every icon has been loaded, so it does not stop the
        // work; it only decides whether the result is discarded.
        return if (coroutineContext.isActive) {
            Resource.Success(appsList)
        } else {
            Resource.Success(emptyList())
        }
    }

    fun getSettings(coroutineContext: CoroutineContext): Resource<List<NotificationModel>> {
        val tools = mutableListOf<NotificationModel>(
            NotificationModel("Wifi", "accel", R.drawable.ic_baseline_signal_wifi_4_bar_24),
            NotificationModel("Booster", "accel", R.drawable.ic_rocket),
            NotificationModel("Data", "accel", R.drawable.ndata),
            NotificationModel("FlashLight", "accel", R.drawable.nflash),
            NotificationModel("Airplane", "accel", R.drawable.ic_airplane_mode),
            NotificationModel("Vibrate", "accel", R.drawable.ic_vibration_off),
            NotificationModel("Silent", "accel", R.drawable.ic_silent_off),
            NotificationModel("Battery", "accel", R.drawable.ic_battery_90_black_24dp),
            NotificationModel("Bluetooth", "accel", R.drawable.ic_bluetooth_off),
            NotificationModel("Location", "accel", R.drawable.ic_location_off)
        )
        return if (coroutineContext.isActive) {
            Resource.Success(tools)
        } else {
            Resource.Success(emptyList())
        }
    }
}
