/*
 * Opens a screen that lists app activity in a RecyclerView backed by ProcessAdaptor. onCreate sets
 * the theme, layout, toolbar and adapter before showthelist runs, because that method hands its
 * data straight to the adapter field. On Lollipop and later the list comes from daily usage stats;
 * on older versions it comes from the running app processes.
 */
package com.calvetec

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.utils.Utils
import com.nitro.launcher.R

class Listactivity : AppCompatActivity() {
    lateinit var recyclelist: RecyclerView
    lateinit var processadaptor: ProcessAdaptor
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setThemeValue(this)
        setContentView(R.layout.processlist)
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        this.setTitle("Process List")
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recyclelist = findViewById(R.id.recycle_item);
        recyclelist.layoutManager = LinearLayoutManager(this)
        processadaptor = ProcessAdaptor(this);
        recyclelist.adapter = processadaptor
        showthelist()
    }

    private fun showthelist() {
        // The two branches produce different types, so they use different ProcessAdaptor entry
        // points, setdata and setProcesses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val usage = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            var time = System.currentTimeMillis()
            // The query window covers the last 1,000,000 ms, about 16.7 minutes, ending now.
            // INTERVAL_DAILY sets the bucket size of the returned stats.
            var applist = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time)
            Log.e("processadapot", "Current App in foreground is: " + applist.size);
            processadaptor.setdata(applist)
        } else {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val procInfos = activityManager.runningAppProcesses
            Log.d(
                    "TAG",
                    "printForegroundTask: "+procInfos.size
            )
            processadaptor.setProcesses(procInfos)
        }
    }

    override fun onBackPressed() {
        // finish closes this activity before the default back handling runs.
        finish()
        super.onBackPressed()
    }
}
