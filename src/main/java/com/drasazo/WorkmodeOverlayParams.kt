/*
 * Builds window layout parameters for a full-screen translucent overlay, choosing the window type
 * by platform version.
 */
package com.drasazo

import android.graphics.PixelFormat
import android.os.Build
import android.view.WindowManager

object WorkmodeOverlayParams {
    fun get(): WindowManager.LayoutParams {
        // TYPE_APPLICATION_OVERLAY exists only from API 26 (O); older versions fall back to
        // TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        return WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT
        )
    }
}
