/*
 * Enqueues a one-time WeatherUpdateWorker and stops itself in the same call, which leaves the
 * update to WorkManager.
 */
package com.cyrovel.launcher

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.cyrovel.launcher.worker.WeatherUpdateWorker

/**
 * Started by the weather widget's refresh icon: asks for one weather update now, then stops.
 */
class WeatherService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequestBuilder<WeatherUpdateWorker>().build())
        // stopSelf(startId) stops the service only if no later start has come in, and
        // START_NOT_STICKY keeps the system from restarting it after a kill.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
