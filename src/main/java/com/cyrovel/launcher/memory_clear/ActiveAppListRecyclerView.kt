/*
 * Feeds a RecyclerView of app rows from an AsyncListDiffer and keeps a separate list of selected
 * package names alongside it. Row clicks flip an item's isSelected flag in place and update that
 * list, while submitList, selectAll, clearSelectedApps and checkIfSelectedAppsHibernated replace
 * or reset the data. After each such change, the new selected count, and any change in list size,
 * go to the AppSelectCallback.
 */
package com.cyrovel.launcher.memory_clear

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.databinding.SelectToHibernateAppBinding
import java.lang.ref.WeakReference

/**
 * The adapter list users can view all running background apps to hibernate
 */
class ActiveAppListRecyclerView(private val appSelectCallback: AppSelectCallback) :
    RecyclerView.Adapter<ActiveAppListRecyclerView.ItemViewholder>() {
    /**
     * Held weakly so the adapter does not keep the callback alive; once it is collected, get()
     * returns null and count updates are silently dropped.
     */
    private var mAppSelectCallback = WeakReference(appSelectCallback)

    companion object {
        // Rows are matched by package name, while contents use data class equality over all four
        // fields, so a changed isSelected or icon triggers a rebind.
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppSelectInfo>() {
            override fun areItemsTheSame(oldItem: AppSelectInfo, newItem: AppSelectInfo) =
                oldItem.packageName == newItem.packageName

            override fun areContentsTheSame(oldItem: AppSelectInfo, newItem: AppSelectInfo) =
                oldItem == newItem
        }
    }

    /**
     * Holds the displayed list; getItemCount, onBindViewHolder and every list operation read its
     * currentList.
     */
    private val mDiffer: AsyncListDiffer<AppSelectInfo> = AsyncListDiffer(
        this,
        DIFF_CALLBACK
    )

    // package names of the apps the user has selected
    private var mSelectedApps: MutableList<String> = mutableListOf()

    inner class ItemViewholder(val binding: SelectToHibernateAppBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // binds data with UI
        fun bind(item: AppSelectInfo) {
            binding.appInfo = item
            // Both the checkbox and the whole row toggle selection, and the checkbox is then set
            // from the model so it always mirrors item.isSelected.
            binding.checkbox.setOnClickListener {
                selectedItem(item)
                binding.checkbox.isChecked = item.isSelected
            }
            binding.parentSelectToHibernateApps.setOnClickListener {
                selectedItem(item)
                binding.checkbox.isChecked = item.isSelected
            }
            binding.executePendingBindings()
        }

        private fun selectedItem(item: AppSelectInfo) {
            // Mutates the item object in place, so the same object inside the differ's currentList
            // changes too. The contains check keeps mSelectedApps free of duplicates, so its size
            // equals the number of selected apps.
            item.isSelected = !item.isSelected
            if (item.isSelected) {
                if (!mSelectedApps.contains(item.packageName)) mSelectedApps.add(item.packageName)
            } else {
                mSelectedApps.remove(item.packageName)
            }
            mAppSelectCallback.get()?.changedSelectedItemCount(mSelectedApps.size)
        }
    }

    /**
     * some apps were hibernated and removed from list. Update hibernated apps and remove them from selected apps
     */
    fun checkIfSelectedAppsHibernated(selectedAppsList: ArrayList<String>?) {
        // A null list means nothing was hibernated, so no state changes and no callbacks fire.
        if (selectedAppsList == null) {
            return
        }
        // update UI with the remaining active apps (not inactive)
        val activeApps = mDiffer.currentList.filter {
            !selectedAppsList.contains(it.packageName)
        }
        // remove the selected apps being hibernated from this list
        for (app in selectedAppsList) {
            if (mSelectedApps.contains(app)) {
                mSelectedApps.remove(app)
            }
        }
        // Goes through submitList so the list-size callback fires, because the size has shrunk.
        submitList(activeApps)
        mAppSelectCallback.get()?.changedSelectedItemCount(mSelectedApps.size)
    }

    fun selectAll(select: Boolean) {
        var count = 0
        // Builds new objects instead of mutating, so the diff sees changed contents for each row
        // whose flag flips.
        val newList = mDiffer.currentList.map {
            var selected = false
            if (select) {
                selected = true
            }
            AppSelectInfo(it.name, it.packageName, selected, it.icon)
        }

        if (select) {
            mSelectedApps = newList.map { it.packageName }.toMutableList()
            count = newList.size
        } else {
            mSelectedApps.clear()
        }
        mDiffer.submitList(newList)
        notifyDataSetChanged()
        // The count is the full list size when selecting and 0 when deselecting.
        mAppSelectCallback.get()?.changedSelectedItemCount(count)
    }

    // submit list of data and update count
    fun submitList(list: List<AppSelectInfo>) {
        // Reports only a size change. For example, replacing 5 rows with 5 other rows sends no
        // list-count callback.
        if (list.size != mDiffer.currentList.size) {
            mAppSelectCallback.get()?.changedListItemCount(list.size)
        }
        mDiffer.submitList(list)
    }

    // clear all selected apps
    fun clearSelectedApps() {
        mSelectedApps.clear()
        // Items are changed in place, so the differ cannot detect this, and notifyDataSetChanged
        // rebinds every row.
        mDiffer.currentList.forEach { it.isSelected = false }
        notifyDataSetChanged()
        mAppSelectCallback.get()?.changedSelectedItemCount(0)
    }

    /**
     * Derived from the items' isSelected flags, not from mSelectedApps.
     */
    fun getSelectedAppsList() =
        mDiffer.currentList.filter { it.isSelected }.map { it.packageName }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        val currentItem = mDiffer.currentList[position]
        holder.bind(currentItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val binding =
            SelectToHibernateAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewholder(binding)
    }

}
