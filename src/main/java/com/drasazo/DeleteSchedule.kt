/*
 * Deletes a schedule through the activity's DAO and reports success or the caught exception to
 * onResult.
 */
package com.drasazo

import com.prisanex.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WorkModeActivity.deleteSchedule(
    schedule: Schedule,
    onResult: (Result<Boolean>) -> Unit
) {
    try {
        withContext(Dispatchers.IO) {
            scheduleDao.deleteSchedule(schedule)
            // Invoked on an IO thread, not the UI thread.
            onResult(Result.Success(true))
        }
    } catch (e: Exception) {
        onResult(Result.Error(e))
    }
}
