/*
 * Connects search UI callers to SearchResultsRepository, with one method per kind of lookup:
 * suggestions, frequent apps, latest apps, apps, calculator, contacts and settings. Every method
 * starts a coroutine on Main inside the caller's scope and reports a Loading resource. It then
 * runs the repository call on the IO dispatcher and passes the returned Resource back on Main.
 * Results reach callers only through onResult, never through a return value, so each lookup lives
 * and is cancelled with the scope the caller passes in.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.content.pm.PackageManager

import androidx.lifecycle.ViewModel

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FrequentlyModel
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.repository.AccelSettings
import com.cyrovel.launcher.repository.SearchResultsRepository
import com.android.launcher3.AppInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * One repository, built from the given context, serves every lookup in this class.
 */
class SearchViewModel(val context: Context) : ViewModel() {
    private val mSearchResultsRepository=SearchResultsRepository(context)

    suspend fun getSuggestions(
        queryString:String,
        scope : CoroutineScope,
        onResult : (Resource<List<String>>) -> Unit
    ){
        // The coroutine is started in the caller's scope and not awaited, so this suspend function
        // returns at once. onResult then fires twice on Main: first with Loading, then with the
        // repository's Resource.
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            // The repository receives the caller's coroutine context, which ties its work to the
            // same job. withContext returns to Main before onResult runs.
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getSuggestions(queryString, scope.coroutineContext) }
            )
        }
    }

    suspend fun getFrequently(
        apps:ArrayList<AppInfo> ,
        scope : CoroutineScope,
        onResult : (Resource<List<FrequentlyModel>>) -> Unit
    ) {
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getFreqApp(apps,scope.coroutineContext) }
            )
        }
    }

    suspend fun getLatestApp(
        packageManager: PackageManager,
        apps:ArrayList<AppInfo> ,
        scope : CoroutineScope,
        onResult : (Resource<List<AppInfo>>) -> Unit
    ) {
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getLatestApp(apps,packageManager,scope.coroutineContext) }
            )
        }
    }

    /**
     * This and the methods below are plain functions, since they only start a coroutine, so
     * callers need not be inside one.
     */
    fun getApps(
        queryString:String,
        scope : CoroutineScope,
        onResult : (Resource<List<AppInfo>>) -> Unit
    ){
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getApps(queryString,scope.coroutineContext) }
            )
        }
    }

    fun getCalculatorData(
        queryString: String,
        scope : CoroutineScope,
        onResult : (Resource<String>) -> Unit
    ){
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getCalculatorData(queryString,scope.coroutineContext) }
            )
        }
    }

    /**
     * hasPermission is passed through unchanged; this class checks no permission itself.
     */
    fun getContacts(
        queryString: String,
        scope : CoroutineScope,
        onResult : (Resource<List<AccelContact>>) -> Unit,
        hasPermission:Boolean
    ){
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getContacts(queryString,scope.coroutineContext,hasPermission) }
            )
        }
    }

    fun getSettings(
        queryString: String,
        scope : CoroutineScope,
        onResult : (Resource<List<AccelSettings>>) -> Unit
    ) {
        scope.async (Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."))
            onResult(
                withContext(Dispatchers.IO) { mSearchResultsRepository.getSettings(queryString,scope.coroutineContext) }
            )
        }
    }

}
