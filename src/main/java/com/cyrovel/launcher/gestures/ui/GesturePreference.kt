/*
 * A dialog preference that takes its choices from the standard entries and entryValues attributes,
 * persists the chosen value as a string and keeps the summary in step with it; a separate dialog
 * fragment sets value.
 */
package com.cyrovel.launcher.gestures.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * A gesture's row: the action chosen for it, one of android:entryValues named by android:entries, is stored under
 * its key and shown as its summary.
 */
class GesturePreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    val entries: Array<CharSequence>
    val entryValues: Array<CharSequence>

    var value: String? = null
        set(value) {
            field = value
            persistString(value)
            // A value that is not in entryValues gives index -1, and getOrNull then sets the
            // summary to null.
            summary = entries.getOrNull(entryValues.indexOfFirst { it == value })
        }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries, android.R.attr.entryValues))
        // Indexes 0 and 1 follow the order of the attribute array passed to obtainStyledAttributes
        // just above.
        entries = a.getTextArray(0)
        entryValues = a.getTextArray(1)
        a.recycle()
    }

    /**
     * The XML default is read as a string, the same form persistString stores.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onSetInitialValue(defaultValue: Any?) {
        // A stored value wins over the default; going through the setter also re-persists the
        // value and fills in the summary.
        value = getPersistedString(defaultValue as String?)
    }
}
