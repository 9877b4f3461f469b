/*
 * Lists floating menu items as rows with a name, icon and checkbox, and lets the user toggle them
 * while keeping between 4 and 8 selected. A tap flips the item's selected flag in the shared list
 * and then checks the total. An accepted toggle is reported through onItemClick, and a rejected
 * one is flipped back with a toast. Selection lives on the items themselves, so the caller reads
 * the result from the same list.
 */
package com.cyrovel.launcher.shortcut_menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nitro.launcher.R
import com.prisanex.utils.showToast

class FloatingMenuListAdapter(var items: ArrayList<FloatingMenuItem>) : RecyclerView.Adapter<FloatingMenuListAdapter.Viewholder>() {

    var onItemClick: ((FloatingMenuItem) -> Unit)? =  null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_distracting_app_selectable, parent, false)
        return Viewholder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Viewholder, position: Int) {

        val item = items[position]

        holder.appName.text = item.name
        holder.appIcon.setImageResource(item.icon)

        holder.chkSelected.isChecked = item.selected

        // The handler uses the position captured at bind time; each notifyItemChanged rebinds the
        // row and installs a fresh handler.
        holder.itemView.setOnClickListener {

            updateItem(position)

            // With 4 selected, unchecking one leaves 3, which is outside 4..8, so the second
            // updateItem re-checks it and onItemClick is not called.
            if(getSelectedItemsCount() in 4..8){
                onItemClick?.invoke(item)
            }else{
                // Revert the toggle when the selection leaves the allowed range
                holder.itemView.context.showToast("Selection must be at least 4 and at most 8 menu items.")
                updateItem(position)
            }
        }

    }

    /**
     * Flipping twice restores the item, which the revert path relies on.
     */
    fun updateItem(position: Int){
        items[position].selected = !items[position].selected
        notifyItemChanged(position)
    }

    private fun getSelectedItemsCount() =  items.filter { it.selected }.size


    class Viewholder(v:View) : RecyclerView.ViewHolder(v){
        val appName = v.findViewById<TextView>(R.id.itemName)
        val appIcon = v.findViewById<ImageView>(R.id.appIcon)
        val chkSelected = v.findViewById<CheckBox>(R.id.chkSelected)
    }
}
