/*
 * Adapter that shows one row per AppSelectInfo with its icon and name, and reports which entries
 * are flagged as selected. Data goes in through submitList to an AsyncListDiffer, which computes
 * the changes off the main thread and then notifies this adapter. onBindViewHolder, getItemCount
 * and getSelectedAppsList all read the differ's current list, so they see the last list whose diff
 * has been applied.
 */
package com.cyrovel.launcher.memory_clear

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.databinding.HibernatedAppItemBinding

class HibernatedAppListRecyclerView (): RecyclerView.Adapter<HibernatedAppListRecyclerView.ItemViewholder>() {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppSelectInfo>() {
            override fun areItemsTheSame(
                oldItem: AppSelectInfo,
                newItem: AppSelectInfo
            ): Boolean {
                // Rows count as the same item when package names match, so a changed entry for one
                // app becomes an update, not a removal plus an insertion.
                return oldItem.packageName == newItem.packageName
            }

            override fun areContentsTheSame(
                oldItem: AppSelectInfo,
                newItem: AppSelectInfo
            ): Boolean {
                // Uses AppSelectInfo's equals; a row is rebound only when this reports a
                // difference.
                return oldItem == newItem
            }
        }
    }
    private val mDiffer = AsyncListDiffer(
        this,
        DIFF_CALLBACK
    )

    inner class ItemViewholder (
        val binding : HibernatedAppItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item:AppSelectInfo) {
            binding.ivAppIcon.setImageDrawable(item.icon)
            binding.tvAppName.text = item.name
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewholder {
        val binding = HibernatedAppItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewholder(
            binding
        )
    }


    override fun onBindViewHolder(
        holder: ItemViewholder,
        position: Int
    ) {
        val info = mDiffer.currentList[position]
        holder.bind(info)
    }

    /*
    * Call this method to get all selected apps list
    *
    * @return package names of the selected apps
    * */
    fun getSelectedAppsList(): List<String>{
        val currentList = mDiffer.currentList
        // Keeps list order; gives an empty list when nothing is flagged or no list has been
        // applied yet.
        val selected = currentList.filter {
            it.isSelected
        }
        return selected.map {
            it.packageName
        }
    }

    fun submitList(list: List<AppSelectInfo>) {
        // AsyncListDiffer ignores a resubmitted list that is the same instance, and later edits to
        // the caller's list would alter the held one, so a copy is passed.
        val data: List<AppSelectInfo> = ArrayList(list)
        mDiffer.submitList(data)
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }
}
