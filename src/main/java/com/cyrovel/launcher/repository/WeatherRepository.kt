/*
 * Fetches current weather for a coordinate pair and reports the outcome as a WorkManager result.
 * getCurrentWeather builds the URL with getValidUrlOrNull, then suspends while the shared OkHttp
 * client runs the call and WeatherCallback holds the continuation.
 */
package com.cyrovel.launcher.repository

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import com.cyrovel.launcher.AccelSingleton
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

class WeatherRepository(val context: Context) {

    // The system property launcher.weather.server, where set, replaces the service's URL.
    private val URL_WEATHER = System.getProperty("launcher.weather.server") ?: "http://api.weather.example"

    suspend fun getCurrentWeather(lon: String, lat: String) : ListenableWorker.Result {
        // When the URL builds, the let returns with whatever resumes the continuation; the failure
        // at the end is reached only when no URL can be built.
        getValidUrlOrNull(lon, lat)?.let {
            val weatherRequest = Request.Builder().url(it).build()
            return suspendCancellableCoroutine { continuation ->
                try {
                    AccelSingleton.client.value.newCall(weatherRequest)
                        .enqueue(WeatherCallback(continuation, weatherRequest, this, continuation, lat, lon))
                } catch (e: IOException) {
                    // An IOException while enqueueing resumes with retry, but only while the
                    // continuation is still active.
                    Log.e("WeatherWidget", "Error Downloading data: ${e.message}")

                    when {
                        continuation.isActive -> {
                            continuation.resume(ListenableWorker.Result.retry())
                        }
                    }
                }
            }
        }

        return ListenableWorker.Result.failure()
    }

    private fun getValidUrlOrNull(lon: String, lat: String): HttpUrl? {
        // Builds <server>/weather?lat=..&lon=.., lat first although lon is the first argument; a
        // base string that is not an http or https URL gives null.
        return URL_WEATHER.toHttpUrlOrNull()
            ?.newBuilder()
            ?.addPathSegment("weather")
            ?.addQueryParameter("lat", lat)
            ?.addQueryParameter("lon", lon)
            ?.build() ?: return null
    }

}
