/*
 * Downloads one of five RSS feeds over the shared OkHttp client and turns it into a list of
 * FeedItemModel wrapped in a Resource. getFeed suspends the caller until the enqueued call's
 * callback resumes it. Network failures and replies outside the 2xx range become Resource.Error
 * with a fixed message. A good reply is converted from XML to JSON, walked down rss, channel and
 * item, and read by Gson, and parsing errors are recorded to Crashlytics.
 */
package com.cyrovel.launcher.repository

import android.content.Context
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class FeedRepository(val context: Context) {

    private val ALL_NEWS_WEB_URL= "https://news.yahoo.com/rss"
    private val SPORTS_WEB_URL = "https://wwos.nine.com.au/rss"
    private val FINANCE_WEB_URL = "https://finance.yahoo.com/news/rssindex"
    private val ENTERTAINMENT_WEB_URL = "https://www.yahoo.com/entertainment/rss"
    private val LIFESTYLE_WEB_URL = "https://www.yahoo.com/lifestyle/rss"
    
    val crashlytics = FirebaseCrashlytics.getInstance()

    // The system property launcher.feed.server, where set, points the feeds at that server, each
    // feed's host and path after its URL: https://news.yahoo.com/rss -> <server>/news.yahoo.com/rss.
    private fun atFeedServer(url: String) =
        System.getProperty("launcher.feed.server")?.let { it.trimEnd('/') + "/" + url.substringAfter("://") } ?: url

    /**
     * coroutineContext is the caller's context, checked before a successful result is delivered;
     * position picks the feed.
     */
    suspend fun getFeed(
        coroutineContext: CoroutineContext,
        position: Int
    ): Resource<List<FeedItemModel>> {
        return suspendCancellableCoroutine {

            // Positions 0 to 4 map to all news, sports, finance, entertainment and lifestyle; any
            // other value, such as -1 or 7, falls back to all news.
            val url = when (position) {
                0 -> ALL_NEWS_WEB_URL
                1 -> SPORTS_WEB_URL
                2 -> FINANCE_WEB_URL
                3 -> ENTERTAINMENT_WEB_URL
                4 -> LIFESTYLE_WEB_URL
                else -> ALL_NEWS_WEB_URL
            }

            val request: Request =
                Request.Builder()
                    .url(atFeedServer(url))
                    .build()

            // The call runs on OkHttp's dispatcher threads, so the callbacks below run off the
            // caller's thread, and the suspension ends when one of them resumes the continuation.
            AccelSingleton.client.value.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    crashlytics.log("Unsuccessful response: " + e.message)

                    val resource = when {
                        // A host lookup failure, matched case-insensitively in the message, is
                        // reported as no connection; a null message becomes empty and takes the
                        // generic branch.
                        e.message.orEmpty().contains("Unable to resolve host", true) ->
                            Resource.Error<List<FeedItemModel>>(
                                message = "No internet connection found."
                            )

                        else -> {
                            crashlytics.log("News feed response: " + e.message)
                            Resource.Error<List<FeedItemModel>>(message = "Could not fetch news feed.")
                        }
                    }

                    it.resume(resource)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        crashlytics.log("Unsuccessful response: " + response.message)
                        // Closed by hand because this path returns without reading the body.
                        response.close()
                        val resource = Resource.Error<List<FeedItemModel>>(
                            message = "Could not fetch news feed."
                        )
                        it.resume(resource)
                        return
                    }

                    val responseData = response.body?.string() ?: throw NullPointerException()

                    try {
                        val parser = XmlToJson.Builder(responseData).build()
                        // A null JSON result resumes with an error and returns before anything
                        // else is read.
                        val feed = parser.toJson() ?: run {
                            it.resume(
                                Resource.Error(
                                    message = "Error showing news"
                                )
                            )
                            return
                        }
                        // A missing key makes get throw JSONException and a value of another type
                        // throws ClassCastException; both land in the catch below.
                        val rss = feed.get("rss") as JSONObject
                        val channel = rss.get("channel") as JSONObject
                        val item = channel.get("item")

                        // item's text is read by Gson as a JSON array of FeedItemModel; a value
                        // that is not an array throws and is handled below.
                        val list =
                            Gson().fromJson<List<FeedItemModel>>(
                                item.toString(),
                                object : TypeToken<List<FeedItemModel>>() {}.type
                            )

                        // The success result is only delivered while the caller's context is still
                        // active.
                        if (coroutineContext.isActive) {
                            it.resume(Resource.Success(list.toList()))
                        }

                    } catch (e: Exception) {
                        crashlytics.log("Error Parsing response")
                        crashlytics.recordException(e)

                        // Resumes only if the continuation is not already finished or cancelled,
                        // using the HTTP status message as the error text.
                        if (it.isActive) {
                            it.resume(
                                Resource.Error(
                                    response.message
                                )
                            )
                        }
                    }
                }
            })
        }
    }
}
