/*
 * Starts the delete flow: a click shows a confirmation dialog whose Yes button hands this
 * listener, with its activity and schedule, to ConfirmDeleteListener.
 */
package com.drasazo

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ScheduleDeleteClickListener(
        val activity: WorkModeActivity, val schedule: Schedule?)
    : View.OnClickListener {
    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(activity)
        // Made not cancelable, so the back key and outside taps do not close it.
        builder.setMessage("Are you sure you want to Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        ConfirmDeleteListener(this))
                .setNegativeButton("No", CancelDeleteListener)
        val dialog = builder.create()
        dialog.show()
    }
}
