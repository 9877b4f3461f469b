package com.cyrovel.launcher.worker

import android.util.Log
import com.google.gson.Gson

/**
 * Stand-in for the daily report's analytics service, which the code names no host for: the report
 * goes to the device log as JSON and counts as sent.
 */
class SendReportApi(private val dailyReportModel: DailyReportModel) {

    fun sendReport(): Boolean {
        Log.i("SendReportApi", Gson().toJson(dailyReportModel))
        return true
    }
}
