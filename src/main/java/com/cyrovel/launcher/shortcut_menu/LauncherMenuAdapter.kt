/*
 * Shows LauncherMenuOrder entries as rows with their name and reports a tapped row's key through
 * onItemClick. isActive is not read here, and rows are inflated with the context passed to the
 * constructor rather than the parent's.
 */
package com.cyrovel.launcher.shortcut_menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nitro.launcher.R

class LauncherMenuAdapter(var items: List<LauncherMenuOrder>, val context: Context) : RecyclerView.Adapter<LauncherMenuAdapter.ViewHolder>() {

    var onItemClick: ((action: String) -> Unit )? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_launcher_menu, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.name

        holder.itemView.setOnClickListener {
            // Nothing happens on tap until a caller sets onItemClick.
            onItemClick?.invoke(item.key)
        }


    }


    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.name)
    }
}
