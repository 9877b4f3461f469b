/*
 * Handles schedule load results by posting to the UI thread, applying the first schedule on
 * success, or logging and toasting on error.
 */
package com.drasazo

import android.widget.Toast

import com.prisanex.utils.Result

class ScheduleResultHandler(private val activity: WorkModeActivity) : (Result<List<Schedule>>) -> Unit {

    override fun invoke(result: Result<List<Schedule>>) {
        if (result is Result.Success) {
            // Results may arrive on an IO thread, so UI work is posted here.
            activity.runOnUiThread {
                // An empty list changes nothing, and entries after index 0 are ignored.
                if (result.data.isNotEmpty()) {

                    val schedule = result.data[0]

                    activity.setupSchedule(schedule)

                }

            }
        } else if (result is Result.Error) {
            activity.runOnUiThread {

               result.exception.printStackTrace()
                        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show()

            }
        }
    }

}
