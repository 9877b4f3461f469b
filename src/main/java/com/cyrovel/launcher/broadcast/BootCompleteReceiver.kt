/*
 * Re-arms scheduled work after the device restarts: on the boot-completed broadcast it schedules
 * night mode and, unless the slideshow preference reads zero, the slideshow. Every broadcast is
 * logged, but any other action does nothing else.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cyrovel.launcher.utils.NightMode
import com.prisanex.WPPref
import com.prisanex.utils.SlideshowHelper

class BootCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(BootCompleteReceiver::class.java.simpleName, "onReceive: autoNight mode")
        if (Intent.ACTION_BOOT_COMPLETED == intent?.action) {
            // The context is nullable here, so both steps are skipped when none is given.
            context?.let {
                NightMode.scheduleNightMode(it)
            }
            // Uses the SlideshowHelper to reschedule the slideshow
            context?.let {
                if (WPPref(it).getSlideshowFrom() != 0) {
                    SlideshowHelper.scheduleSlideshow(it)
                }
            }
        }
    }

}
