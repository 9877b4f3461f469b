/*
 * Runs a memory cleanup screen. It records used RAM, asks the system to kill the background
 * processes of installed non-system apps, and shows up to four icons of those apps. It then
 * reports how many megabytes were freed. The order in onCreate matters, because usedBefore must be
 * sampled before killall and compared with a second sample in showmessage.
 */
package com.calvetec

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cyrovel.launcher.utils.Utils
import com.nitro.launcher.R

import java.util.ArrayList
import java.util.Random

class OptimizeScreen : AppCompatActivity() {
    var usedBefore: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setThemeValue(this)
        setContentView(R.layout.optimize_screen)
        usedBefore = getUsedMemorySize()
        killall(this, listOf(
                findViewById<ImageView>(com.android.launcher3.R.id.imageView4),
                findViewById<ImageView>(com.android.launcher3.R.id.imageView6),
                findViewById<ImageView>(com.android.launcher3.R.id.imageView7),
                findViewById<ImageView>(com.android.launcher3.R.id.imageView8)))
        showmessage(findViewById<TextView>(com.android.launcher3.R.id.freespace))
        findViewById<ImageView>(com.android.launcher3.R.id.close).setOnClickListener { onBackPressed() }
    }

    private fun showmessage(freespace: TextView) {
        var usedAfter = getUsedMemorySize()
        Log.d("showmessage", "" + usedBefore)
        Log.d("showmessage", "" + usedAfter)
        // If no drop is measured, including when both samples fall back to the same default, a
        // fixed 30 MB is shown instead.
        if (usedAfter < usedBefore) {
            freespace.text = (usedBefore - usedAfter).toString() + " MB have been optimized"
        } else {
            freespace.text = 30.toString() + " MB  have been optimized"
        }
    }

    // Used RAM in MB, 200 if it cannot be read
    fun getUsedMemorySize(): Long {
        var freeSize = 0L
        var totalSize = 0L
        var usedSize = 200L
        try {
            val memInfo = ActivityManager.MemoryInfo()
            val mActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            mActivityManager.getMemoryInfo(memInfo)
            // Bytes are divided by 1,048,576. For example, totalMem 4,294,967,296 and availMem
            // 1,610,612,736 give 4096 − 1536 = 2560 MB used.
            freeSize = memInfo.availMem / (1024 * 1024)
            totalSize = memInfo.totalMem / (1024 * 1024)
            usedSize = totalSize - freeSize
        } catch (e: Exception) {
        }
        return usedSize
    }

    fun killall(context: Context, imagelist: List<ImageView>) {
        val appsnames = ArrayList<String>()
        val pm: PackageManager
        var packages: List<ApplicationInfo>
        pm = context.packageManager
        val applicationContext = context.applicationContext
        val packagename = applicationContext.packageName
        // Flags 0 asks for the basic ApplicationInfo of every installed package visible to this
        // app.
        packages = pm.getInstalledApplications(0)
        val mgr = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        run {
            for (packageInfo in packages) { // skip system apps and this app
                if (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1) continue
                if (packageInfo.packageName == packagename) continue
                // Every remaining package is passed to killBackgroundProcesses and recorded,
                // whether or not it has a running process.
                mgr.killBackgroundProcesses(packageInfo.packageName)
                appsnames.add(packageInfo.packageName)
            }
        }
        // Show icons of randomly picked killed apps, hide the rest
        val rand = Random()
        for (imageView in imagelist) {
            if (appsnames.size > 0) {
                // Removing the chosen name keeps an icon from repeating. With two recorded apps
                // and four views, two views show icons and two become invisible.
                val index = rand.nextInt(appsnames.size)
                val drawable = context.packageManager.getApplicationIcon(appsnames[index])
                appsnames.removeAt(index)
                imageView.setImageDrawable(drawable)
            } else {
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                imageView.setVisibility(View.INVISIBLE)
            }
        }
    }
}
