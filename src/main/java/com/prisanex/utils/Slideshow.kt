/*
 * Integer codes for the slideshow source: none, custom images, or Unsplash.
 */
package com.prisanex.utils

object Slideshow {
    const val NONE = 0
    const val CUSTOM = 1
    const val UNSPLASH = 2
}
