/*
 * Runs hide-apps searches off the main thread and exposes the repository's result LiveData.
 */
package com.cyrovel.launcher.ui.hideapps

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.launcher3.AppInfo
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.repository.SearchResultsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every launchable app whose name holds the query, hidden ones included, for the hide-apps screen. A new search
 * drops the result of the one before.
 */
class HideAppViewModel(context: Context) : ViewModel() {

    private val repository = SearchResultsRepository(context)
    private var searching: Job? = null

    /**
     * This is the same LiveData the repository fills; search results arrive here, not as a return
     * value.
     */
    val apps: LiveData<Resource<List<AppInfo>>> = repository.appsWithHidden

    fun search(query: String) {
        // Cancelling the previous job first stops an older query from posting after a newer one.
        searching?.cancel()
        searching = viewModelScope.launch(Dispatchers.IO) {
            // The repository works under this job's context.
            repository.queryForAppListWithHidden(query, coroutineContext)
        }
    }
}
