/*
 * Background service that, when started, asks the system to end the background processes of every
 * installed non-system app other than this one. It cannot be bound, and START_NOT_STICKY means the
 * system does not restart it after killing it.
 */
package com.calvetec

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.IBinder
import android.util.Log

class RamCleanerService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The base onStartCommand calls onStart, which is where killall runs.
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    override fun onStart(intent: Intent?, startId: Int) {
        killall()
    }

    fun killall() {

        val pm = packageManager
        //get a list of installed apps.
        val packages = pm.getInstalledApplications(0)
        val packageName = applicationContext.packageName
        val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (packageInfo in packages) {
            // FLAG_SYSTEM is the bit value 1, so this skips system apps.
            if ((packageInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1) continue
            if (packageInfo.packageName == packageName) continue
            mActivityManager.killBackgroundProcesses(packageInfo.packageName)
            Log.d("killapp", packageInfo.packageName)
        }
    }
}
