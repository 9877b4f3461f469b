/*
 * Loads slot choices from NotificationRepository and reports each stage through the onResult
 * callback.
 */
package com.cyrovel.launcher.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.NotificationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Loads the choices of a slot on the caller's scope: Loading first, then the tools for type
 * "accel" or the apps for any other type, both on the main thread.
 */
class NotificationViewModel(val context: Context) : ViewModel() {
    private val repository = NotificationRepository(context)

    fun getNotificationModelList(
        type: String?,
        scope: CoroutineScope,
        onResult: (Resource<List<NotificationModel>>) -> Unit
    ) {
        // Running on Main makes both onResult calls happen on the main thread; the job belongs to
        // the caller's scope, so cancelling that scope stops the load.
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading..."))
            onResult(withContext(Dispatchers.IO) {
                // Only the exact string "accel" picks the tools; null or any other type loads
                // apps.
                if (type == "accel") repository.getSettings(scope.coroutineContext)
                else repository.getApps(scope.coroutineContext)
            })
        }
    }
}
