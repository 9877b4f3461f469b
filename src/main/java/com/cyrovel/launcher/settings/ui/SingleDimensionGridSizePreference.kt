/*
 * Stores one grid dimension as an int and shows it as the summary.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * One dimension of a grid, such as its rows, set in a dialog and stored under the row's key.
 */
class SingleDimensionGridSizePreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    var size: Int = 0
        set(value) {
            // Every assignment, the initial load included, persists the value and sets the
            // summary.
            field = value
            persistInt(value)
            summary = value.toString()
        }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, 0)

    override fun onSetInitialValue(defaultValue: Any?) {
        // Without a default attribute the fallback is 0, which is used only when nothing is
        // stored.
        size = getPersistedInt(defaultValue as Int? ?: 0)
    }
}
