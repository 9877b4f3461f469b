/*
 * Deletes a distracting app through the activity's DAO and reports success or the caught exception
 * to onResult.
 */
package com.drasazo

import com.prisanex.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WorkModeActivity.deleteDistractingApp(
    app: DistractingApp,
    onResult: (Result<Boolean>) -> Unit
) {
    try {
        withContext(Dispatchers.IO) {
            distractingAppDao.deleteBlockedApp(app)
            // Invoked on an IO thread, not the UI thread.
            onResult(Result.Success(true))
        }
    } catch (e: Exception) {
        onResult(Result.Error(e))
    }
}
