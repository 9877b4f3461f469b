/*
 * Loads the list from the DAO's getAll on the IO dispatcher, then passes it, or any caught
 * exception, to onResult.
 */
package com.drasazo

import com.prisanex.utils.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAllDistractingAppInBackground(activity: WorkModeActivity, onResult: (Result<List<DistractingApp>>) -> Unit) {
    try {
        return withContext(Dispatchers.IO) {
            val list = activity.distractingAppDao.getAll()
            // The callback runs on an IO thread.
            onResult(Result.Success(list))


        }
    } catch (e: Exception) {

        return onResult(Result.Error(e))

    }
}
