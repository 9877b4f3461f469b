/*
 * Integer codes naming the slideshow image source, Unsplash or gallery.
 */
package com.prisanex.ui.slideshow

object SlideShowSource {
    const val UN_SPLASH = 1
    const val GALLERY = 2
}
