/*
 * Reports a daily usage event to AppsFlyer. The init block builds a DailyReportModel from the app
 * name, the AppsFlyer user id, a sub id, the seconds since install and the stored search count.
 * doWork then sends that model as a DAILY_REPORT event. The model is captured when the worker is
 * constructed, not when doWork runs.
 */
package com.cyrovel.launcher.worker

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.cyrovel.launcher.preference.AccelPreference
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.nitro.launcher.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class AppsFlyerWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val dailyReportModel: DailyReportModel
    private val accelPreference: AccelPreference
    private val sendReportApi: SendReportApi

    override fun doWork(): Result {
        return try {
            val jsonStr = Gson().toJson(dailyReportModel)
            // The Gson round-trip turns the model's fields into a map keyed by their serialized
            // names. Numbers come back as Double in an untyped map, so a search count of 3 is sent
            // as 3.0.
            val jsonMap = Gson().fromJson(jsonStr, Map::class.java) as Map<String, Any>
            AppsFlyerLib.getInstance().trackEvent(applicationContext, "DAILY_REPORT", jsonMap)
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception makes WorkManager run the work again after its backoff delay.
            Result.retry()
        }
    }

    private fun saveDailyReportSendInfo() {
        accelPreference.dailyReportSend = accelPreference.dailyReportSend + 1
    }

    private fun getSubId(): String {
        val campaignId = accelPreference.campaignId
        val baseString = campaignId + "_"
        val date = SimpleDateFormat("ddMM", Locale.getDefault()).format(Date(getInstallTime()))
        // The "ddMM" text is parsed as a decimal number and written in hex. For example, 5 March
        // formats as "0503", which is read as 503 and gives "1f7", so the sub id becomes
        // campaignId_1f7_AA.
        val hexString = Integer.toHexString(date.toInt())
        return baseString + hexString + "_AA" ?: "Sub id not found"
    }

    private fun getInstallTime(): Long = try {
        // application's first install time gmt
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    } catch (nsme: PackageManager.NameNotFoundException) {
        nsme.printStackTrace()
        // If the package lookup fails, the current time stands in for the install time. Seconds
        // since install then come out near 0, and the sub id uses today's day and month.
        System.currentTimeMillis()
    }

    private fun secondSinceInstall(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - getInstallTime())
    }

    private fun getSearchCount(): Int {
        return accelPreference.searchCount
    }

    companion object {
        const val TAG = "AppsFlyerWorker"
    }

    init {
        Log.e(TAG, "send daily report ")
        // This must be assigned before the model is built, because getSubId and getSearchCount
        // both read accelPreference.
        accelPreference = AccelPreference.getInstance(context)
        dailyReportModel = DailyReportModel(
            applicationContext.resources.getString(R.string.derived_app_name),
            AppsFlyerLib.getInstance().getAppsFlyerUID(applicationContext),
            getSubId(),
            secondSinceInstall(),
            getSearchCount()
        )
        sendReportApi = SendReportApi(dailyReportModel)
    }
}
