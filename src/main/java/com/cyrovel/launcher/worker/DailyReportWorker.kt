/*
 * Sends the daily report through SendReportApi and counts successful sends in AccelPreference. The
 * init block builds the model once, at construction, from the app name, the AppsFlyer user id, the
 * sub id, the seconds since install and the search count; doWork only forwards it. A failed send
 * returns retry, so the work runs again later and the model is rebuilt when a new worker is
 * constructed.
 */
package com.cyrovel.launcher.worker

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.cyrovel.launcher.preference.AccelPreference
import com.appsflyer.AppsFlyerLib
import com.nitro.launcher.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DailyReportWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val accelPreference: AccelPreference
    private val sendReportApi: SendReportApi

    override fun doWork(): Result {
        return if (sendReportApi.sendReport()) {
            // The dailyReportSend counter advances only after sendReport returns true, so retried
            // failures are not counted.
            saveDailyReportSendInfo()
            Result.success()
        } else {
            Result.retry()
        }
    }
    private fun saveDailyReportSendInfo(){
        accelPreference.dailyReportSend = accelPreference.dailyReportSend + 1
    }

    private fun getSubId(): String {
        val campaignId = accelPreference.campaignId
        val baseString = campaignId + "_"
        val date = SimpleDateFormat("ddMM", Locale.getDefault()).format(Date(getInstallTime()))
        // For example, 31 December formats as "3112", which is read as decimal 3112 and becomes
        // hex "c28".
        val hexString = Integer.toHexString(date.toInt())
        return baseString + hexString + "_AA" ?: "Sub id not found"
    }

    private fun getInstallTime():Long = try {
        // application's first install time gmt
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    } catch (nsme: PackageManager.NameNotFoundException) {
        nsme.printStackTrace()
        System.currentTimeMillis()
    }

    private fun secondSinceInstall(context: Context): Long {
        // Elapsed milliseconds since first install are truncated to whole seconds, so 90500 ms
        // gives 90.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-getInstallTime())
    }

    private fun getSearchCount(): Int{
        return accelPreference.searchCount
    }

    companion object {
        const val TAG ="DailyReport"
    }

    init {
        Log.e(TAG, "send daily report ")
        // This is assigned first because getSubId and getSearchCount, called while building the
        // model below, read accelPreference.
        accelPreference = AccelPreference.getInstance(context)
        val dailyReportModel = DailyReportModel(
            applicationContext.resources.getString(R.string.derived_app_name),
            AppsFlyerLib.getInstance().getAppsFlyerUID(applicationContext),
            getSubId(),
            secondSinceInstall(context),
            getSearchCount()
        )
        sendReportApi = SendReportApi(dailyReportModel)
    }
}
