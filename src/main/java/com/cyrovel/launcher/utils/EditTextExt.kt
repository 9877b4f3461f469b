/*
 * Extensions for placing an EditText's cursor and showing the soft keyboard for it.
 */
package com.cyrovel.launcher.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Moves the cursor behind the last character. */
fun EditText.placeCursorToEnd() = setSelection(text.length)

/** Focuses the field and opens the keyboard on it. */
fun EditText.showKeyboard() {
    // Focus comes first because the input method shows the keyboard only for a focused view.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
