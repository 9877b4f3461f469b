package com.prisanex

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that binds the item at a position of its adapter.
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun onBind(position: Int)
}
