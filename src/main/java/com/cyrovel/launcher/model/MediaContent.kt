package com.cyrovel.launcher.model

/**
 * A feed item's picture: the url attribute of its media:content or media:thumbnail element.
 */
data class MediaContent(@com.google.gson.annotations.SerializedName("url") val thumbnail: String?)
