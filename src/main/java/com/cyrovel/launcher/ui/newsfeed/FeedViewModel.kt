/*
 * Fetches feed items for a position through the repository off the main thread and reports through
 * a callback. onResult first gets a Loading resource, then whatever the repository returns, both
 * on the main dispatcher.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.content.Context
import androidx.lifecycle.ViewModel
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.cyrovel.launcher.repository.FeedRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class FeedViewModel constructor(val context: Context) : ViewModel() {
    private val mFeedRepository = FeedRepository(context)

    suspend fun getFeed(
        scope: CoroutineScope,
        position: Int,
        onResult: (Resource<List<FeedItemModel>>) -> Unit
    ) {
        // The deferred is never awaited, so getFeed returns once the work is started in the
        // caller's scope; cancelling that scope stops it.
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading Web Suggestions"))
            val networkResult = withContext(Dispatchers.IO) {
                mFeedRepository.getFeed(coroutineContext, position)
            }
            onResult(networkResult)
        }
    }
}
