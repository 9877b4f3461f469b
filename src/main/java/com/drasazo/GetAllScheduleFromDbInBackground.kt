/*
 * Loads schedules from the DAO's getAllSchedule on the IO dispatcher, then passes them, or any
 * caught exception, to onResult.
 */
package com.drasazo

import com.prisanex.utils.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAllScheduleFromDbInBackground(activity: WorkModeActivity, onResult: (Result<List<Schedule>>) -> Unit) {
    try {
        return withContext(Dispatchers.IO) {
            val list = activity.scheduleDao.getAllSchedule()
            // The callback runs on an IO thread.
            onResult(Result.Success(list))


        }
    } catch (e: Exception) {

        return onResult(Result.Error(e))

    }
}
