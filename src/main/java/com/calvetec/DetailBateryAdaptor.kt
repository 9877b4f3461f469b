/*
 * Binds per-app usage entries to rows showing name, icon, usage time and share of a day. setdata
 * replaces the items and triggers a full rebind. RecyclerView then reads getItemCount, inflates
 * rows in onCreateViewHolder and fills each one in onBindViewHolder, which turns the entry's
 * milliseconds into text through showtime and findpercent.
 */
package com.calvetec

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennolix.AppData
import com.nitro.launcher.R

import java.util.concurrent.TimeUnit

class DetailBateryAdaptor(val context: Context) : RecyclerView.Adapter<DetailBateryAdaptor.Viewholder>() {
    var items: ArrayList<DetailBatteryModel> = ArrayList<DetailBatteryModel>()
    var onItemClick: ((AppData) -> Unit)? = null
    /**
     * Looks up the four row views once per inflated row, so binding only has to set their
     * contents.
     */
    class Viewholder(v: View) : RecyclerView.ViewHolder(v) {
        val appName: TextView = v.findViewById(R.id.itemName)
        val appIcon: ImageView = v.findViewById(R.id.appIcon)
        val percent: TextView = v.findViewById(R.id.percent)
        val time: TextView = v.findViewById(R.id.time)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        Log.d("processadapot", "inside")
        val v = LayoutInflater.from(context).inflate(R.layout.layout_single_detailbattery, parent, false)
        return Viewholder(v)


    }

    // Shows at most the first 10 entries
    override fun getItemCount(): Int {
       // Entries past index 9 are kept but never bound, so the order passed to setdata decides
       // which ten appear.
       if(items.size<10) {
           return items.size
       }else{
           return 10
       }
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.time.text=showtime(items[position].totalTimeUsageInMillis)

        holder.appName.text = items[position].appname
        holder.percent.text = findpercent(items[position].totalTimeUsageInMillis)
        try {
            // packageName is used to look up the icon. If the lookup fails, the
            // exception is swallowed, so the row still shows its name, time and percent.
            val drawable: Drawable = context.getPackageManager().getApplicationIcon(items[position].packageName)
            holder.appIcon.setImageDrawable(drawable)
        } catch (e: Exception) {

        }

    }

    // Usage time as a percentage of one day
    fun findpercent(totalTimeUsageInMillis: Long): CharSequence? {
        // For example, 3,600,000 ms gives 360,000,000 / 86,400,000 ≈ 4.17, shown as "4.2%".
        // String.format uses the device's default locale for the decimal mark.
        var percentage=((totalTimeUsageInMillis*100f)/(86400000))
        return "${String.format("%.1f", percentage)}%"
    }


    private fun showtime(totalTimeUsageInMillis: Long):String {
        // Minutes are the remainder after whole hours. For example, 5,400,000 ms gives 1 hour and
        // 90 − 60 = 30 minutes, shown as "01Hr 30Min". Hours are not wrapped into days.
        return String.format(
                "%02dHr %02dMin",
                TimeUnit.MILLISECONDS.toHours(totalTimeUsageInMillis),
                TimeUnit.MILLISECONDS.toMinutes(totalTimeUsageInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTimeUsageInMillis))
        )

    }


    fun setdata(listOfApps: List<DetailBatteryModel>) {
        // The same list object is kept, and every visible row is rebound afterwards.
        items.clear()
        items.addAll(listOfApps)
        Log.d("processadapot", "" + items.size)
        notifyDataSetChanged()
    }

}
