/*
 * Mutable flags for where the slideshow wallpaper applies, all initially false.
 */
package com.prisanex.ui.slideshow

class SlideShowSettings {
    var isHome: Boolean = false
    var isLock: Boolean = false
    var isBoth: Boolean = false
    var isHomeScrollable: Boolean = false
}
