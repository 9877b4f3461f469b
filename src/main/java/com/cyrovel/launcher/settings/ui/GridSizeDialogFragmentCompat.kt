/*
 * Edits a GridSizePreference's size in a dialog. Two NumberPickers, rows then columns, sit side by
 * side, start from the stored size and are written back through setSize on OK.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Sets a grid's rows and columns with two pickers; OK stores them.
 */
class GridSizeDialogFragmentCompat : PreferenceDialogFragmentCompat() {

    private lateinit var rowsPicker: NumberPicker
    private lateinit var columnsPicker: NumberPicker

    /**
     * The dialog must be opened for a GridSizePreference; any other type fails this cast.
     */
    private val gridSizePreference get() = preference as GridSizePreference

    override fun onCreateDialogView(context: Context): View {
        val size = gridSizePreference.gridSize
        // Rows are the left picker because that picker is added first.
        rowsPicker = picker(context, size.numRows)
        columnsPicker = picker(context, size.numColumns)
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(rowsPicker)
            addView(columnsPicker)
        }
    }

    private fun picker(context: Context, value: Int) = NumberPicker(context).apply {
        minValue = MIN_SIZE
        maxValue = MAX_SIZE
        this.value = value
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Cancel or dismissal leaves the stored size unchanged.
        if (positiveResult) gridSizePreference.setSize(rowsPicker.value, columnsPicker.value)
    }

    companion object {
        /**
         * SingleDimensionGridSizeDialogFragmentCompat uses the same range of 3 to 9.
         */
        const val MIN_SIZE = 3
        const val MAX_SIZE = 9

        fun newInstance(key: String?) = GridSizeDialogFragmentCompat().apply {
            arguments = Bundle(1).apply { putString("key", key) }
        }
    }
}
