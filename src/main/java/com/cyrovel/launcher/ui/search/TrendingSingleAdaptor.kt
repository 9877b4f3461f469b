/*
 * Lists trending search entries in a RecyclerView that can collapse to its first three rows or
 * expand to show all of them. updateitem replaces the contents and toggleShowAndHide flips the
 * collapsed state; both redraw every row. Tapping a row or its arrow image passes that entry's
 * title to the listener.
 */
package com.cyrovel.launcher.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.databinding.LayoutSingleWebBinding
import com.nitro.launcher.R

class TrendingSingleAdaptor(val listener : TrendingSingleListener) : RecyclerView.Adapter<TrendingSingleAdaptor.Viewholder>() {
    /**
     * updateitem refills this list in place, and rows index into it directly.
     */
    var item = ArrayList<TrendingModel>()
    /**
     * False means collapsed; for example, 5 entries show 3 rows until toggled, then all 5.
     */
    var show = false
    inner class Viewholder(val binding: LayoutSingleWebBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val binding: LayoutSingleWebBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_single_web, parent, false)
        return Viewholder(binding)
    }

    // Collapsed state shows at most three entries
    override fun getItemCount() : Int {
        return if (show) {
            item.size
        } else {
            minOf(item.size, 3)
        }
    }
    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.binding.image.setImageResource(R.drawable.ic_left_and_right_arrows)
        holder.binding.title.text = item[position].title
        // Both listeners read item at click time using the position captured at bind, so updates
        // must go through notifyDataSetChanged to rebind rows.
        holder.binding.image.setOnClickListener {listener.onArrowClick(item[position].title) }
        holder.binding.layoutMain.setOnClickListener {listener.onClick(item[position].title)}
    }

    fun updateitem(result : List<TrendingModel>){
        item.clear()
        item.addAll(result)
        notifyDataSetChanged()
    }

    /**
     * Returns the new state, true when expanded, so callers can update their toggle control.
     */
    fun toggleShowAndHide(): Boolean {
        show = !show
        notifyDataSetChanged()
        return show
    }

    interface TrendingSingleListener{
        fun onClick(searchString: String)
        fun onArrowClick(searchString: String)
    }

}
