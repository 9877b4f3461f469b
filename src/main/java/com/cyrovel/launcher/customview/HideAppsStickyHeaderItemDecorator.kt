/*
 * Draws a pinned section letter over the list after its rows are drawn. It takes the letter from
 * the adapter's row at the top child's position and the style from that row's own title, so the
 * pinned letter matches a real header row.
 */
package com.cyrovel.launcher.customview

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.custom.HideAppListAdapter

/**
 * Keeps the section letter of the list's top row in view: when that row is not the section's first, whose letter has
 * scrolled away, the letter is drawn over the row where the header row shows it, the margin below the list's top.
 */
class HideAppsStickyHeaderItemDecorator(
    context: Context,
    @DimenRes marginRes: Int,
    private val adapter: HideAppListAdapter
) : RecyclerView.ItemDecoration() {

    /**
     * Resolved once, in pixels: the letter's top sits this far below the list's top edge.
     */
    private val margin = context.resources.getDimensionPixelSize(marginRes)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val row = adapter.getItemAt(parent.getChildAdapterPosition(top)) ?: return
        val letter = row.string as? String ?: return
        // Rows that are not children are the section header rows themselves, which already show
        // the letter, so nothing is drawn over them.
        if (!row.isChild) return
        val title = (parent.getChildViewHolder(top) as HideAppListAdapter.ViewHolder).mTextView
        // Copies the colour the title currently shows into its paint, so the drawn letter matches
        // the header's text colour.
        title.paint.color = title.currentTextColor
        // The ascent is negative, so the baseline lands below the margin by the glyph height:
        // margin 16 and ascent -30 give a baseline at 46, with the letter's top at 16.
        c.drawText(letter, top.left + title.left.toFloat(), margin - title.paint.ascent(), title.paint)
    }
}
