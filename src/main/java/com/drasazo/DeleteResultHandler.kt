/*
 * Receives the removal result and switches to the UI thread. A success resets the schedule views,
 * and an error runs the error runnable. A result that is neither does nothing.
 */
package com.drasazo

import com.prisanex.utils.Result

internal class DeleteResultHandler(
        val outer: ConfirmDeleteListener)
    : (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        if (result is Result.Success) {
            outer.outer.activity.runOnUiThread(
                    ScheduleViewsReset(outer.outer.activity))
        } else if (result is Result.Error) {
            outer.outer.activity.runOnUiThread(
                    ScheduleDeleteErrorRunnable(this, result))
        }
    }
}
