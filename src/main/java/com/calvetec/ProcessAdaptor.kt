/*
 * Adapts one of two lists into RecyclerView rows that each show a package or process name and the
 * matching app icon. Callers fill the lists through setdata and setProcesses, each of which
 * replaces its list and refreshes the whole view. getItemCount and onBindViewHolder read from the
 * usage list whenever it is non-empty and fall back to the running-process list otherwise, so both
 * must make the same choice.
 */
package com.calvetec

import android.app.ActivityManager
import android.app.usage.UsageStats
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennolix.AppData
import com.nitro.launcher.R

class ProcessAdaptor(val context: Context) : RecyclerView.Adapter<ProcessAdaptor.Viewholder>() {
    /**
     * Usage entries; while this holds anything, the process list is ignored.
     */
    var items: ArrayList<UsageStats> = ArrayList()
    var processes: ArrayList<ActivityManager.RunningAppProcessInfo> = ArrayList()
    var onItemClick: ((AppData) -> Unit)? = null

    class Viewholder(v: View) : RecyclerView.ViewHolder(v) {
        val appName = v.findViewById<TextView>(R.id.itemName)
        val appIcon = v.findViewById<ImageView>(R.id.appIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        Log.d("processadapot", "inside")
        return Viewholder(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_single_proccess, parent, false)
        )

    }

    // Usage stats take precedence; running processes are shown only when there are none
    override fun getItemCount() = if (items.size > 0) items.size else processes.size
    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val packageName: String
        // Same choice as getItemCount, so the position stays within the list read here.
        if (items.size > 0) {
            packageName = items[position].packageName
        } else
            packageName = processes[position].processName
        holder.appName.text = packageName

        try {
            // Throws for names that are not installed packages; the exception is swallowed so the
            // row still shows its name.
            val icon = context.packageManager.getApplicationIcon(packageName)
            holder.appIcon.setImageDrawable(icon)
        } catch (e: Exception) {

        }
    }


    fun setdata(listOfApps: List<UsageStats>) {
        items.clear()
        items.addAll(listOfApps)
        Log.d("processadapot", "" + items.size)
        notifyDataSetChanged()
    }

    fun setProcesses(tasks: List<ActivityManager.RunningAppProcessInfo>) {
        processes.clear()
        processes.addAll(tasks)
        Log.d("processadapot", "" + items.size)
        notifyDataSetChanged()
    }
}
