/*
 * Each broadcast logs a line, then starts SlideshowWorker only when the saved slideshow source is
 * GALLERY. For any other source, the receiver does nothing further.
 */
package com.prisanex.ui.slideshow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prisanex.WPPref
import com.prisanex.utils.SlideshowWorker

class SlideshowAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        println("change wallpaper")
        if (context == null)
            throw NullPointerException()
            if (WPPref(context).getSlideshowFrom() == SlideShowSource.GALLERY) {
                SlideshowWorker.start(context)
            }


    }
}
