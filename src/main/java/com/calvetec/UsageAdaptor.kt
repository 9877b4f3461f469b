/*
 * RecyclerView adapter that shows the top usage entries with name, icon, foreground time and share
 * of a day, and opens DetailApp for the tapped app. setdata replaces the whole list and refreshes
 * the view. Rows are rendered in list order, so the caller must pass the list already sorted.
 */
package com.calvetec

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennolix.AppData
import com.nitro.launcher.R
import java.util.concurrent.TimeUnit

class UsageAdaptor(val context:Context):RecyclerView.Adapter<UsageAdaptor.Viewholder>() {

    var items = ArrayList<UsageModel>()
    var onItemClick: ((AppData) -> Unit)? = null

    class Viewholder(v: View):RecyclerView.ViewHolder(v){
        val appName = v.findViewById<TextView>(R.id.itemName)
        val appIcon = v.findViewById<ImageView>(R.id.appIcon)
        val percent =  v.findViewById<TextView>(R.id.percent)
        val time = v.findViewById<TextView>(R.id.time)
        val parent =v.findViewById<ConstraintLayout>(R.id.parent)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {

        Log.d("processadapot", "inside")
        return Viewholder(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_single_usage, parent, false)
        )

    }

    // Shows at most the top ten entries
    override fun getItemCount(): Int {
        // Lists shorter than ten show in full; longer ones are cut to their first ten entries.
        return if(items.size<10){
            items.size
        }else{
            10
        }
    }

    override fun onBindViewHolder(holder: UsageAdaptor.Viewholder, position: Int) {
        var packageName = items[position].app.parsePackageName()
        holder.appName.text = items[position].app.appName
        holder.time.text = showtime(items[position].totalTimeUsageInMillis)
        holder.percent.text = findpercent(items[position].totalTimeUsageInMillis)
        // A package that cannot be resolved throws; the exception is swallowed and the row keeps
        // its text.
        try {
            val icon = context.packageManager.getApplicationIcon(packageName)
            holder.appIcon.setImageDrawable(icon)
        } catch (e: Exception) {

        }
        holder.parent.setOnClickListener {

            var intent = Intent(context,DetailApp::class.java)
            intent.putExtra("package",items[position].app.parsePackageName())
            intent.putExtra("appname",items[position].app.appName)
            context.startActivity(intent)
        }
    }

    // Share of a full day spent in the app
    private fun findpercent(totalTimeUsageInMillis: Long): CharSequence {
        // Float division of the usage by the 86,400,000 ms in a day: one hour, 3,600,000 ms, gives
        // 4.1666 and prints as "4.2%"; usage longer than a day would exceed 100%.
        val percent:Float =((100F*totalTimeUsageInMillis)/(24*3600*1000))
        return String.format("%.1f",percent)+"%"
    }

    private fun showtime(totalTimeUsageInMillis: Long): String {
        // Prints the hours, then the minutes left over after whole hours, and drops the seconds.
        // For 5,400,000 ms this is 1 hour and 90 minus 60 minutes, giving "01Hr 30Min".
        return String.format(
            "%02dHr %02dMin",
            TimeUnit.MILLISECONDS.toHours(totalTimeUsageInMillis),
            TimeUnit.MILLISECONDS.toMinutes(totalTimeUsageInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTimeUsageInMillis))
        )
    }

    fun setdata(listOfApps: List<UsageModel>) {
        items.clear()
        items.addAll(listOfApps)
        Log.d("processadapot", "" + items.size)
        notifyDataSetChanged()
    }

}
