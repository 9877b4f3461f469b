/*
 * Positive-button handler that asks the activity to remove the outer listener's schedule, with a
 * DeleteResultHandler receiving the outcome.
 */
package com.drasazo

import android.content.DialogInterface

internal class ConfirmDeleteListener(
        val outer: ScheduleDeleteClickListener)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        outer.activity.removeScheduleFromDB(outer.schedule!!,
                DeleteResultHandler(this))
    }
}
