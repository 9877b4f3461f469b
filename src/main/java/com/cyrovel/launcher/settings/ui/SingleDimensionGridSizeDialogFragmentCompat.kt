/*
 * Edits a SingleDimensionGridSizePreference's size with one NumberPicker from 3 to 9, starting at
 * the stored size.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Sets one dimension of a grid with a picker; OK stores it.
 */
class SingleDimensionGridSizeDialogFragmentCompat : PreferenceDialogFragmentCompat() {

    private lateinit var picker: NumberPicker

    /**
     * Only a SingleDimensionGridSizePreference works here; any other type fails the cast.
     */
    private val sizePreference get() = preference as SingleDimensionGridSizePreference

    override fun onCreateDialogView(context: Context): View {
        picker = NumberPicker(context).apply {
            minValue = GridSizeDialogFragmentCompat.MIN_SIZE
            maxValue = GridSizeDialogFragmentCompat.MAX_SIZE
            value = sizePreference.size
        }
        return picker
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Assigning size persists it and updates the summary through the preference's setter;
        // Cancel changes nothing.
        if (positiveResult) sizePreference.size = picker.value
    }

    companion object {
        fun newInstance(key: String?) = SingleDimensionGridSizeDialogFragmentCompat().apply {
            arguments = Bundle(1).apply { putString("key", key) }
        }
    }
}
