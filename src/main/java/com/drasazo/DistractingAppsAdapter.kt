/*
 * Shows a selectable list of apps, where each row's checkbox mirrors the item's locked flag.
 * Tapping a row flips that flag, redraws the row and tells the weakly held callback whether all,
 * none or some items are locked. updateList locks the items matching given apps by parsed package
 * name, and getAllPackageList returns every item regardless of state.
 */
package com.drasazo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennolix.AppData
import com.nitro.launcher.R
import java.lang.ref.WeakReference

class DistractingAppsAdapter(
    var items: ArrayList<AppData>,
    changedSelectedItemCallback: WorkModeRecyclerCallback,
) :
    RecyclerView.Adapter<DistractingAppsAdapter.Viewholder>() {
    var onItemClick: ((AppData) -> Unit)? = null

    /**
     * Held weakly so the adapter does not keep the callback alive; once it is collected,
     * selection-type reports are silently dropped.
     */
    val mChangedSelectedItemCallback: WeakReference<WorkModeRecyclerCallback> =
        WeakReference(changedSelectedItemCallback)


    class Viewholder(v: View) : RecyclerView.ViewHolder(v) {
        val appName = v.findViewById<TextView>(R.id.itemName)
        val appIcon = v.findViewById<ImageView>(R.id.appIcon)
        val chkSelected = v.findViewById<CheckBox>(R.id.chkSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_distracting_app_selectable, parent, false)
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val item = items[position]
        holder.appName.text = item.appName
        holder.appIcon.setImageDrawable(item.appIconDrawable)

        holder.chkSelected.isChecked = item.locked

        // The flag is toggled before onItemClick runs, so the listener receives the item already
        // in its new locked state.
        holder.itemView.setOnClickListener {
            updateItem(position)
            onItemClick?.invoke(item)
        }
    }

    fun updateItem(position: Int) {
        items[position].locked = !items[position].locked
        checkSelectedItems()
        notifyItemChanged(position)
    }

    fun updateList(data: List<DistractingApp>){
        data.forEach { packageName ->
            val app = items.find { it.parsePackageName() == packageName.parsePackageName() }
            app?.locked = true
        }
        checkSelectedItems()
        notifyDataSetChanged()
    }

    private fun checkSelectedItems() {
        val selectedItemsCount = getLockedItemsCount()
        val selectedItemsType = when {
            // An empty list gives count 0 equal to size 0, so it reports ALL because this branch
            // is checked first.
            selectedItemsCount == items.size -> SELECTED_ITEMS.ALL
            selectedItemsCount == 0 -> SELECTED_ITEMS.NONE
            else -> SELECTED_ITEMS.SOME
        }

        mChangedSelectedItemCallback.get()?.changedSelectedItemsType(selectedItemsType)
    }

    private fun getLockedItemsCount(): Int = items.filter { it.locked }.size

    // Deselects everything only when all items are already locked; otherwise selects all.
    fun selectDeselectAllItems(): Boolean {
        val lockedItemsCount = getLockedItemsCount()
        // With 3 of 5 locked this is true and everything gets locked; with 5 of 5 it is false and
        // everything gets unlocked.
        val selectNewState = lockedItemsCount == 0 || lockedItemsCount != itemCount
        items.forEach { it.locked = selectNewState }
        notifyDataSetChanged()
        return selectNewState
    }

    fun getAllPackageList(): List<DistractingApp> = items.map {
        DistractingApp(it.parsePackageName())
    }
}
