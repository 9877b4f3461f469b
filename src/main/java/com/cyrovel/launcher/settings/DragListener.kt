/*
 * Lets a list row ask its host to start dragging it.
 */
package com.cyrovel.launcher.settings

import androidx.recyclerview.widget.RecyclerView

/** Starts dragging a row of a reorderable list. */
interface DragListener {
    fun startDragging(holder: RecyclerView.ViewHolder)
}
