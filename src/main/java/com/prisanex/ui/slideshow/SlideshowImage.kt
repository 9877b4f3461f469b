/*
 * Serializable slideshow entry holding an id, an integer type and a data string.
 */
package com.prisanex.ui.slideshow

import java.io.Serializable

data class SlideshowImage(
    val id: String,
    val type: Int,
    val data: String
) : Serializable
