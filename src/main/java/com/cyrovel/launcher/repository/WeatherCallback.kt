/*
 * Connects a weather OkHttp call back to a suspended WorkManager worker and writes the reading
 * into AccelPreference on the way.
 */
package com.cyrovel.launcher.repository

import android.util.Log
import androidx.work.ListenableWorker
import com.cyrovel.launcher.preference.AccelPreference
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Takes the weather service's answer, {"temperature": degrees, "condition": word}: stores the
 * temperature as the widget shows it ("21°") and the condition word, and resumes the worker with
 * success. A failed call, another status than 2xx or an unreadable answer resumes it with retry.
 */
class WeatherCallback(
    private val continuation: CancellableContinuation<ListenableWorker.Result>,
    private val request: Request,
    private val repository: WeatherRepository,
    private val cancellableContinuation: CancellableContinuation<ListenableWorker.Result>,
    private val lat: String,
    private val lon: String
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // lat and lon only label the log line.
        Log.e("WeatherWidget", "No weather for $lat,$lon: ${e.message}")
        resume(ListenableWorker.Result.retry())
    }

    override fun onResponse(call: Call, response: Response) {
        val result = try {
            response.use {
                // Throwing here sends replies outside 2xx through the same catch, so they also log
                // and retry.
                if (!it.isSuccessful) throw IOException("HTTP ${it.code} from ${request.url}")
                val json = JSONObject(it.body!!.string())
                val preference = AccelPreference.getInstance(repository.context)
                // roundToInt rounds halves upward: 21.5 gives "22°" and -3.4 gives "-3°"; a
                // missing or non-numeric field throws into the catch.
                preference.temperature = "${json.getDouble("temperature").roundToInt()}°"
                preference.weather = json.getString("condition")
                ListenableWorker.Result.success()
            }
        } catch (e: Exception) {
            Log.e("WeatherWidget", "No weather for $lat,$lon: ${e.message}")
            // retry asks WorkManager to run the worker again later under its backoff policy.
            ListenableWorker.Result.retry()
        }
        resume(result)
    }

    private fun resume(result: ListenableWorker.Result) {
        // The check is made on cancellableContinuation while the result goes to continuation;
        // nothing resumes once cancellableContinuation is no longer active.
        if (cancellableContinuation.isActive) continuation.resume(result)
    }
}
