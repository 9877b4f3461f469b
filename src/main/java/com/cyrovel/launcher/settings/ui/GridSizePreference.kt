/*
 * Shows a grid size stored by a GridSize2D that subclasses supply, and keeps the summary in step
 * with it.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference
import com.cyrovel.launcher.settings.GridSize2D

/**
 * A grid's rows and columns, set in a dialog; the summary reads "rows x columns".
 */
abstract class GridSizePreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {

    abstract val gridSize: GridSize2D

    /** Rows first. */
    val defaultSize: Pair<Int, Int> get() = gridSize.defaultSize

    open fun setSize(rows: Int, columns: Int) {
        gridSize.setSize(rows, columns)
        // Storage and summary are updated together, so the row shows the new size at once; 5 and 4
        // give "5 x 4".
        updateSummary(rows, columns)
    }

    override fun onAttached() {
        super.onAttached()
        // The summary is read from storage when the row is attached.
        updateSummary(gridSize.numRows, gridSize.numColumns)
    }

    private fun updateSummary(rows: Int, columns: Int) {
        summary = "$rows x $columns"
    }
}
