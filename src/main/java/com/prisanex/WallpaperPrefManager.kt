package com.prisanex

import com.prisanex.ui.slideshow.SlideshowImage

/**
 * Storage contract for slideshow settings: image lists are written as strings and read back as
 * lists or null, alongside the selected source, the last slideshow time and the applied, lock,
 * home, scrollable home and both flags.
 */
interface WallpaperPrefManager {
    fun saveUnsplashSlideshow(slideshowData: String)
    fun getUnsplashSlideshow(): List<SlideshowImage>?
    fun saveGallerySlideshow(slideshowData: String)
    fun getGallerySlideshow(): List<SlideshowImage>?
    fun setSlideshowFrom(from: Int)
    fun getSlideshowFrom(): Int
    fun setLastSlideshowTime(time: Long)
    fun getLastSlideshowTime(): Long
    fun setSlideShowApplied(enabled: Boolean)
    fun isSlideShowApplied(): Boolean
    fun hasSlideshowImages(): Boolean
    fun setSlideShowLock(enabled: Boolean)
    fun isSlideShowLock(): Boolean
    fun setSlideShowHome(enabled: Boolean)
    fun isSlideShowHome(): Boolean
    fun setSlideShowScrollableHome(enabled: Boolean)
    fun isSlideShowScrollableHome(): Boolean
    fun setSlideShowBoth(enabled: Boolean)
    fun isSlideShowBoth(): Boolean
}
