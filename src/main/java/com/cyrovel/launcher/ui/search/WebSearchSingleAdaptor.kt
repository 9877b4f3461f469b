/*
 * Shows web search suggestions as RecyclerView rows. updateitem replaces the stored strings and
 * redraws the list. Each row shows one string and sends a tap on the row or on its image to the
 * listener.
 */
package com.cyrovel.launcher.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.databinding.LayoutSingleWebBinding
import com.nitro.launcher.R

class WebSearchSingleAdaptor(val webSearchListener: WebSearchListener) : RecyclerView.Adapter<WebSearchSingleAdaptor.Viewholder>() {

    /**
     * Keeps every string given to updateitem, including those beyond the rows shown.
     */
    var item = arrayListOf<String>()

    interface WebSearchListener {
        fun onClick(searchString: String)
        fun onArrowClick(searchString: String)
    }

    inner class Viewholder(val binding: LayoutSingleWebBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val binding = DataBindingUtil.inflate<LayoutSingleWebBinding>(
            LayoutInflater.from(parent.context),
            R.layout.layout_single_web,
            parent,
            false
        )
        return Viewholder(binding)
    }

    // Show at most five suggestions
    override fun getItemCount() = if (item.size > 5) {
        5
    } else {
        item.size
    }


    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.binding.title.text = item[position]
        // The string is looked up when the row is tapped, so it follows the list as it is at that
        // moment.
        holder.binding.image.setOnClickListener { webSearchListener.onArrowClick(item[position]) }
        holder.binding.layoutMain.setOnClickListener { webSearchListener.onClick(item[position]) }
    }

    /**
     * Eight results are all stored but show five rows, and an empty list leaves no rows.
     */
    fun updateitem(result: List<String>) {
        this.item.clear()
        this.item.addAll(result)
        notifyDataSetChanged()
    }

}
