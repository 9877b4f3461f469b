/*
 * Feed entry read by Gson; the media field accepts either of two keys.
 */
package com.cyrovel.launcher.model

import com.cyrovel.launcher.utils.html2text
import com.google.gson.annotations.SerializedName

data class FeedItemModel(
    var title: String?,
    var link: String? ,
    @SerializedName("media:content", alternate = ["media:thumbnail"])
    var mediaContent: MediaContent?,
    var description: String?) {


    /**
     * Both getters strip HTML and turn a null into an empty string.
     */
    fun getTitleValue(): String = title?.let { html2text(it) } ?: ""
    fun getDescriptionValue(): String = description?.let { html2text(it) } ?: ""
}
