/*
 * Keeps the torch state in a preference instead of asking the camera, and flips that state on each
 * broadcast.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NotificationUtils

/**
 * The permanent notification's flashlight slot, and the panel's torch (action
 * com.android.launcher3.FLASH_LIGHT): turns the first camera's torch the other way, keeps that in
 * AccelPreference.flashOn, tells the panel by LIGHT_STATUS_CHANGE and refreshes the notification.
 */
class FlashLightButtonListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val preference = AccelPreference.getInstance(context)
        val camera = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The new state comes from the stored flag, not from the camera.
        val on = !preference.flashOn
        camera.setTorchMode(camera.cameraIdList.first(), on)
        // The flag is stored only after setTorchMode returns, so a call that throws leaves it
        // unchanged.
        preference.flashOn = on
        // setPackage keeps this broadcast inside the app.
        context.sendBroadcast(Intent("LIGHT_STATUS_CHANGE").setPackage(context.packageName))
        NotificationUtils.showAccelPermanentNotification(context)
    }
}
