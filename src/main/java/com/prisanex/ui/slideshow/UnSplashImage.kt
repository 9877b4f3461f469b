package com.prisanex.ui.slideshow

/**
 * One picture of the Unsplash API's answer; selected marks it as part of the slideshow.
 */
data class UnSplashImage(
    val id: String,
    val width: Int,
    val height: Int,
    val links: Links,
    val urls: Urls,
    var selected: Boolean = false
)
