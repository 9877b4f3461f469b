/*
 * Adds one DistractingApp through the activity's DAO on the IO dispatcher, then passes
 * Success(true) or the caught exception to onResult.
 */
package com.drasazo

import com.prisanex.utils.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addDistractingAppInBackground(activity: WorkModeActivity, app: DistractingApp, onResult: (Result<Boolean>) -> Unit) {
    try {
        withContext(Dispatchers.IO) {
            activity.distractingAppDao.add(app)
            // The callback runs on an IO thread.
            onResult(Result.Success(true))


        }
    } catch (e: Exception) {

        onResult(Result.Error(e))

    }
}
