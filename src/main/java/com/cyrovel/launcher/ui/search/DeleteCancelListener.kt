/*
 * Closes the dialog on its negative button and does nothing else. A single shared object serves
 * every such dialog.
 */
package com.cyrovel.launcher.ui.search

import android.content.DialogInterface

/** No to "Delete all search history": the dialog closes and the history stays. */
object DeleteCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
