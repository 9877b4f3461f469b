/*
 * Runs on the UI thread after a failed removal. It prints the exception and shows a short toast on
 * the activity, reached through the outer chain.
 */
package com.drasazo

import android.widget.Toast
import com.prisanex.utils.Result

internal class ScheduleDeleteErrorRunnable(
        private val outer: DeleteResultHandler,
        private val result: Result<Boolean>)
    : Runnable {

    override fun run() {
        result as Result.Error
        result.exception.printStackTrace()
        Toast.makeText(outer.outer.outer.activity, "Error", Toast.LENGTH_SHORT).show()
    }
}
