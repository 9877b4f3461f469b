/*
 * Shows a list of apps and two limit fields. A coroutine tied to the activity refreshes DataUtils
 * on an IO thread and reads the top apps and saved settings. It then fills the list and fields
 * back on the main thread. The save button writes the two fields back through DataUtils, and each
 * row looks up its package's label and icon through the package manager when it is bound.
 */
package com.cyrovel.launcher.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nitro.launcher.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen-time screen: today's time in each app, most first, and the daily limit.
 */
class AppUsageActivity : AppCompatActivity() {

    /**
     * Created in onCreate before the coroutine or the button can use it, and shared by both.
     */
    private lateinit var dataUtils: DataUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_usage)
        dataUtils = DataUtils(this)
        val list = findViewById<RecyclerView>(R.id.usage_list)
        list.layoutManager = LinearLayoutManager(this)
        val hours = findViewById<EditText>(R.id.usage_limit_hours)
        val minutes = findViewById<EditText>(R.id.usage_limit_minutes)

        // lifecycleScope stops this work when the activity is destroyed, so views are not filled
        // after that.
        lifecycleScope.launch {
            // The refresh reads the usage events and writes the database: not on the main thread.
            val (topApps, settings) = withContext(Dispatchers.IO) {
                dataUtils.refreshDatabase()
                // Both reads run after the refresh in the same IO block, so they read what it has
                // just written.
                dataUtils.topApps to dataUtils.settings
            }
            // Each row of getTopApps is a map of one package to its milliseconds today.
            list.adapter = UsageAdapter(topApps.map { (it as Map<*, *>).entries.first().let { e -> e.key as String to e.value as Long } })
            // A null settings map or a missing key passes null, which leaves the field empty.
            hours.setText(settings?.get("hours")?.toString())
            minutes.setText(settings?.get("minutes")?.toString())
        }

        findViewById<Button>(R.id.usage_limit_save).setOnClickListener {
            // Blank or non-numeric input is saved as 0. For example, hours "2" and an empty
            // minutes field save 2 hours and 0 minutes.
            dataUtils.saveSettings(
                hours.text.toString().toIntOrNull() ?: 0,
                minutes.text.toString().toIntOrNull() ?: 0
            )
        }
    }

    private inner class UsageAdapter(val apps: List<Pair<String, Long>>) :
        RecyclerView.Adapter<UsageAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.usage_icon)
            val label: TextView = view.findViewById(R.id.usage_label)
            val time: TextView = view.findViewById(R.id.usage_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.app_usage_item, parent, false))

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val (packageName, duration) = apps[position]
            // An uninstalled package makes getApplicationInfo throw. runCatching turns that into
            // null, so the row shows the package name and no icon.
            val info = runCatching { packageManager.getApplicationInfo(packageName, 0) }.getOrNull()
            holder.label.text = info?.loadLabel(packageManager) ?: packageName
            holder.icon.setImageDrawable(info?.loadIcon(packageManager))
            // Milliseconds are cut down to whole minutes: 119999 ms shows as 1.
            holder.time.text = getString(R.string.usage_minutes, TimeUnit.MILLISECONDS.toMinutes(duration))
        }
    }
}
