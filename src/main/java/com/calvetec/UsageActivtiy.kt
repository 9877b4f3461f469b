/*
 * Screen that ranks launchable apps by how long each was in the foreground over the past day.
 * onCreate sets up the toolbar and list, then runs fetchInstalledAppList to collect launcher
 * activities as AppData. It passes them to frequentlyApps to attach usage time and hands the
 * sorted result to UsageAdaptor.
 */
package com.calvetec

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.utils.Utils
import com.zennolix.AppData
import com.nitro.launcher.R
import java.util.Calendar

class UsageActivtiy : AppCompatActivity() {

    lateinit var recyclelist: RecyclerView
    lateinit var  usageAdaptor:UsageAdaptor
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setThemeValue(this)
        setContentView(R.layout.batteryusage)
        val toolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Process list"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recyclelist = findViewById(R.id.recycle_item)
        recyclelist.layoutManager = LinearLayoutManager(this)
        // Usage is read once here; the list is not refreshed while the screen stays open.
        val list=frequentlyApps(fetchInstalledAppList())
        usageAdaptor= UsageAdaptor(this)
        recyclelist.adapter= usageAdaptor
        usageAdaptor.setdata(list)
    }
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }
    fun fetchInstalledAppList(): ArrayList<AppData> {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        val pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0)

        var arrayListApps = arrayListOf<AppData>()

        for (app in pkgAppsList) {

            // Skips this app's own launcher entries.
            if (app.activityInfo.packageName != baseContext.packageName) {

                // Keeps the text after the last dot, so "com.example.MainActivity" gives
                // "MainActivity"; a name with no dot stays whole because lastIndexOf returns -1.
                val split = app.activityInfo.name.substring(app.activityInfo.name.lastIndexOf(".") + 1)
                val name = app.loadLabel(baseContext.packageManager).toString()
                // Stored as "package/Activity", for example "com.example/MainActivity".
                val packageName = app.activityInfo.packageName + "/" + split
                val icon = app.loadIcon(baseContext.packageManager)

                arrayListApps.add(AppData(name, packageName, icon))
            }
        }
        return arrayListApps
    }
    private fun sortingFrequently(frequentlyModelList: ArrayList<UsageModel>): List<UsageModel> {
        // An ascending sort that is then reversed puts the longest time first; equal times end up
        // in reverse input order.
        return frequentlyModelList.sortedBy { it.totalTimeUsageInMillis }.reversed()
    }

    fun frequentlyApps(apps: ArrayList<AppData>): List<UsageModel> {

        val cal1 = Calendar.getInstance()
        val endTime = cal1.time

        val cal = Calendar.getInstance()
        // The window is the last 24 hours ending now.
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val startTime = cal.time

        val usm = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Returns a map keyed by package name, with each package's stats summed across the window.
        val statsByPackage = usm.queryAndAggregateUsageStats(startTime.time, endTime.time)
        val freqList = ArrayList<UsageModel>()

        for (app in apps) {
            var totalTime: Long = 0
            try {
                // An app with no entry makes the !! throw, which leaves totalTime at 0, so the app
                // is still listed, at the bottom.
                totalTime = statsByPackage[app.parsePackageName()]!!.totalTimeInForeground
            } catch (e: NullPointerException) {
                //ignore it
            }
            freqList.add(UsageModel(app, totalTime))
        }

        return sortingFrequently(freqList)
    }
}
