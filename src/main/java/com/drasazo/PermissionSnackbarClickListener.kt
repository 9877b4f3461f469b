/*
 * Adapts a no-argument lambda to View.OnClickListener, ignoring the clicked view.
 */
package com.drasazo

import android.view.View

internal class PermissionSnackbarClickListener(
        private val onPressed: () -> Unit)
    : View.OnClickListener {
    override fun onClick(view: View) {
        onPressed()
    }
}
