/*
 * Connects an OkHttp callback to a suspended coroutine waiting for suggestion phrases.
 */
package com.cyrovel.launcher.repository

import com.cyrovel.launcher.Resource
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.isActive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Answers a suggestion request: the host replies with a JSON array whose second element lists the
 * suggested phrases. A failed call or an unreadable reply resumes with an Error; nothing resumes
 * once the search that asked is cancelled.
 */
class SuggestionCallback(
    private val continuation: CancellableContinuation<Resource<List<String>>>,
    private val request: Request,
    private val coroutineContext: CoroutineContext
) : Callback {

    override fun onFailure(call: Call, e: IOException) = resume(Resource.Error(message = e.message))

    override fun onResponse(call: Call, response: Response) = resume(
        try {
            // use closes the response even when parsing throws. Example: ["abc", ["abc def",
            // "abcd"]] yields Success(["abc def", "abcd"]); a missing body or a reply that is not
            // an array lands in the catch.
            val phrases = response.use { JSONArray(it.body!!.string()).getJSONArray(1) }
            Resource.Success(List(phrases.length()) { phrases.getString(it) })
        } catch (e: Exception) {
            Resource.Error(message = "${request.url}: ${e.message}")
        }
    )

    private fun resume(result: Resource<List<String>>) {
        // Resumes only while both the continuation and the caller's context are active, so the
        // result for a cancelled search is dropped.
        if (continuation.isActive && coroutineContext.isActive) continuation.resume(result)
    }
}
