/*
 * Writes each event as one info line under the tag Analytics. context is not used.
 */
package com.cyrovel.launcher.utils

import android.content.Context
import android.util.Log

/**
 * Stand-in for the analytics service: the usage events that the search and the feed report go to
 * the device log, as there is no analytics service to send them to.
 */
class CustomFirebaseAnalytics(context: Context) {

    fun logSearchUsed(count: Int) = log("search_used", "count=$count")

    fun logWebSearch() = log("web_search")

    fun logTrendingClicked() = log("trending_clicked")

    fun logFeedShowMore() = log("feed_show_more")

    /**
     * trim drops the trailing space when there is no detail: logWebSearch logs "web_search", and
     * logSearchUsed(3) logs "search_used count=3".
     */
    private fun log(event: String, detail: String = "") = Log.i("Analytics", "$event $detail".trim())
}
