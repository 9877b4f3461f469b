package com.prisanex.ui.slideshow

/**
 * The addresses of an Unsplash picture's sizes; every field defaults to "".
 */
data class Urls(val small: String = "", val thumb: String = "")
