/*
 * Lists history strings, showing at most three rows normally and every row, each with a close
 * icon, in delete mode. updateitem copies new strings into the adapter's own list, and
 * showDeleteIcon switches the mode. A row tap goes to listener.onClick and an icon tap goes to
 * listener.onArrowClick, each receiving the row's string.
 */
package com.cyrovel.launcher.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.databinding.LayoutSingleWebBinding
import com.nitro.launcher.R

class HistorySingleAdaptor(val listener: HistorySingleAdaptorListner) :
    RecyclerView.Adapter<HistorySingleAdaptor.Viewholder>() {

    /**
     * updateitem clears this list and copies into it, so the caller's list is not kept.
     */
    var item: ArrayList<String> = arrayListOf()
    private var inDeleteMode = false

    inner class Viewholder(val binding: LayoutSingleWebBinding) :
        RecyclerView.ViewHolder(binding.getRoot())


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {

        val binding = DataBindingUtil.inflate<LayoutSingleWebBinding>(
            LayoutInflater.from(parent.context),
            R.layout.layout_single_web,
            parent,
            false
        )
        return Viewholder(binding)
    }

    /**
     * Example: 5 strings give 3 rows normally and 5 rows in delete mode.
     */
    override fun getItemCount() = if (inDeleteMode) item.size else {
        if (item.size < 3) item.size
        else 3
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        // The close icon is visible only in delete mode.
        if (inDeleteMode)
            holder.binding.image.visibility = View.VISIBLE
        else holder.binding.image.visibility = View.GONE

        holder.binding.image.setImageResource(R.drawable.ic_webclose)
        holder.binding.title.text = item.get(position)
        holder.binding.image.setOnClickListener {
            listener.onArrowClick(item.get(position))
        }
        holder.binding.layoutMain.setOnClickListener {
            listener.onClick(item.get(position))

        }
    }

    fun updateitem(result: List<String>) {
        this.item.clear()
        this.item.addAll(result)
        notifyDataSetChanged()
    }

    /**
     * Both the row count and the icon visibility depend on this flag, so every row is rebound.
     */
    fun showDeleteIcon(inDeleteMode: Boolean) {
        this.inDeleteMode = inDeleteMode
        notifyDataSetChanged()
    }

    interface HistorySingleAdaptorListner {
        fun onClick(searchString: String)
        fun onArrowClick(searchString: String)
    }
}
