/*
 * Binds a list of AppData to rows showing each app's name, its icon and a lock or unlock image.
 * Clicking the row or the image flips that item's locked flag in place, swaps the image and passes
 * the item to onItemClick. setdata replaces the whole list and redraws it.
 */
package com.zennolix

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nitro.launcher.R

class ApplistAdapter(var items : ArrayList<AppData>, val context: Context)
    : RecyclerView.Adapter<ApplistAdapter.Viewholder>() {
    /**
     * Invoked after the locked flag has been flipped, so the receiver sees the new state.
     */
    var onItemClick:((AppData)->Unit)?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(LayoutInflater.from(context)
            .inflate(R.layout.layout_single_appitem,parent,false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.appName.text = items[position].appName
        holder.appIcon.setImageDrawable(items[position].appIconDrawable)
        if(items[position].locked) holder.icon.setImageResource(R.drawable.ic_lock)
        else holder.icon.setImageResource(R.drawable.ic_unlock)
        // These listeners capture the position at bind time and are set again on each bind, so a
        // recycled holder acts on its current row.
        holder.icon.setOnClickListener { lockSetUnset(position,holder) }
        holder.itemView.setOnClickListener { lockSetUnset(position,holder) }
    }

    private fun lockSetUnset(position: Int,holder: Viewholder) {
        // The image is chosen from the old flag before it is toggled, so the image and the flag
        // match without a rebind.
        if (items[position].locked) holder.icon.setImageResource(R.drawable.ic_unlock)
        else holder.icon.setImageResource(R.drawable.ic_lock)
        items[position].locked = !items[position].locked
        onItemClick?.invoke(items[position])
    }

    class Viewholder(v: View) : RecyclerView.ViewHolder(v){
        val appName: TextView = v.findViewById(R.id.itemName)
        val appIcon: ImageView = v.findViewById(R.id.appIcon)
        val icon: ImageView = v.findViewById(R.id.icon)
    }

    fun setdata(listOfApps: ArrayList<AppData>) {
        for (i in listOfApps){
            Log.d("sailes","{${i.locked} {${i.packageName}}} ")
        }
        // Replaces the contents in place, keeping the same list object, then notifyDataSetChanged
        // rebinds every visible row.
        items.clear()
        items.addAll(listOfApps)
        notifyDataSetChanged()
    }
}
