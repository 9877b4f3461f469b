/*
 * Stateless dialog button handler that only dismisses the dialog it belongs to.
 */
package com.drasazo

import android.content.DialogInterface

internal object CancelDeleteListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
