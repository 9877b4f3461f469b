/*
 * Hides the soft keyboard using the view's window token, so any view attached to that window will
 * do.
 */
package com.cyrovel.launcher.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Closes the soft keyboard of the view's window. */
fun hideKeyboardFrom(context: Context, view: View) {
    context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(view.windowToken, 0)
}
