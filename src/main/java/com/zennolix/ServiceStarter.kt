/*
 * Starts, sends a task to and stops AppLockerWorkModeService, using the foreground-start path on
 * Android O and later and a plain startService call with the action "start" on older versions.
 */
package com.zennolix

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat

object ServiceStarter {

    fun startService(context: Context) {
        Log.d("Nova","inside the service ")

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(context, AppLockerWorkModeService::class.java)
            intent.putExtra("inputExtra", "Foreground Service Example in Android")
          ContextCompat.startForegroundService(context, intent)

        } else {
            context.startService(Intent(context, AppLockerWorkModeService::class.java).setAction("start"))
        }
    }

    /**
     * Hands over task in the "result" extra by starting the service again. On O and later no
     * action is set, so only this extra sets the call apart from startService.
     */
    fun ResultService(context: Context, task:String) {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(context, AppLockerWorkModeService::class.java)
            intent.putExtra("result", task)
            ContextCompat.startForegroundService(context, intent)

        } else {
            context.startService(Intent(context, AppLockerWorkModeService::class.java).setAction("start").putExtra("result", task))
        }
    }

    /**
     * Stops the service whichever start path launched it.
     */
    fun stopService(context: Context) {
        context.stopService(Intent(context, AppLockerWorkModeService::class.java))
    }
}
