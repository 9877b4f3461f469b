/*
 * Lists the search sources in their current order and lets the user reorder them by dragging and
 * switch each one on or off. A touch-down anywhere on a row asks the DragListener to start a drag,
 * and moveItem changes the order in the data. Ticking a checkbox writes isActive straight into
 * that SearchOrder object. When firstScreen is true the checkboxes are hidden, so the rows can
 * only be reordered.
 */
package com.cyrovel.launcher.settings

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.model.SearchOrder
import com.nitro.launcher.R

class SearchOrderRecyclerViewAdapter(val dragListener: DragListener, val firstScreen: Boolean = false) :
    RecyclerView.Adapter<SearchOrderRecyclerViewAdapter.SearchItemViewHolder>() {
    /**
     * Starts from a fresh default order until updateList replaces it.
     */
    var searchItemList = defaultSearchOrder()
    var removeList = mutableListOf<SearchOrder>()

    fun moveItem(from: Int, to: Int) {
        // Moves only the data and makes no notify call. For example, with [a,b,c,d], from 0 and to
        // 2, a is removed to give [b,c,d] and then inserted at index 2 to give [b,c,a,d]. Both
        // indices must lie within the list, or an IndexOutOfBoundsException is thrown.
        val fromSearch = searchItemList[from]
        searchItemList.removeAt(from)
        searchItemList.add(to, fromSearch)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(searchItemList: List<SearchOrder>) {
        // The list is copied, so moves don't change the caller's list. The SearchOrder objects are
        // still shared, so checkbox changes show up in both lists.
        this.searchItemList = searchItemList.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return searchItemList.size
    }

    override fun onBindViewHolder(holder: SearchItemViewHolder, position: Int) {
        holder.bind(searchItemList[position])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_setting, parent, false)
        val viewHolder = SearchItemViewHolder(view)
        viewHolder.itemView.findViewById<CheckBox>(R.id.check_active).visibility =
            if (firstScreen) View.GONE else View.VISIBLE

        viewHolder.itemView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                dragListener.startDragging(viewHolder)
            }
            // Returning true consumes every touch on the row. Only ACTION_DOWN acts, and it starts
            // the drag at once, with no long press needed.
            true
        }
        return viewHolder
    }

    companion object {
        /**
         * Each call builds new SearchOrder objects, so toggling entries in one list never changes
         * the defaults handed out later.
         */
        fun defaultSearchOrder() = mutableListOf<SearchOrder>(
            SearchOrder("history", "Search History"),
            SearchOrder("trending", "Trending"),
            SearchOrder("recent", "Recent Application"),
            SearchOrder("searchApp", "Application"),
            SearchOrder("contact", "Contacts"),
            SearchOrder("setting", "Setting"),
        )
    }

    inner class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(searchOrder: SearchOrder) {
            itemView.findViewById<TextView>(R.id.textView).text = searchOrder.name
            // The previous item's listener goes first, so showing this item's state leaves that
            // item as it was.
            itemView.findViewById<CheckBox>(R.id.check_active).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(R.id.check_active).isChecked = searchOrder.isActive
            checkIsActive(searchOrder)

            itemView.findViewById<CheckBox>(R.id.check_active).setOnCheckedChangeListener { _, isChecked ->
                searchOrder.isActive = isChecked
                checkIsActive(searchOrder)
            }
        }

        internal fun checkIsActive(searchOrder: SearchOrder) {
            // Inactive entries are shown struck through
            if (!searchOrder.isActive) {
                itemView.findViewById<TextView>(R.id.textView).paintFlags =
                    itemView.findViewById<TextView>(R.id.textView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // Setting the flags to 0 clears every paint flag, not only the strike-through,
                // which is why anti-aliasing is switched back on below.
                itemView.findViewById<TextView>(R.id.textView).paintFlags = 0
            }
            itemView.findViewById<TextView>(R.id.textView).paint.apply {
                isAntiAlias = true
            }
        }
    }
}
