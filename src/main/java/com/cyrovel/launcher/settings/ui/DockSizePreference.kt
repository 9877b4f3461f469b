/*
 * Stores the dock size as an int in the shared preferences under this preference's key, with 5 as
 * the default. Setting the size saves it and refreshes the summary to the new number.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference
import com.android.launcher3.Utilities
import com.nitro.launcher.R

open class DockSizePreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {
    init {
        updateSummary()
    }

    /**
     * The getter reads the preferences on each access, so the value is always current.
     */
    var size: Int
        get() = Utilities.getPrefs(context).getInt(key, Dock.DEFAULT_DOCK_SIZE)
        set(rows) {
            persistInt(rows)
            updateSummary()
        }

    private fun updateSummary() {
        setSummary(size.toString())
    }

    override fun getDialogLayoutResource(): Int {
        return R.layout.layout_dialog_dock_size
    }

    object Dock {
        /**
         * The default dock size.
         */
        const val DEFAULT_DOCK_SIZE = 5

        /**
         * The maximum dock size.
         */
        const val MAX_DOCK_SIZE = 7
    }
}
