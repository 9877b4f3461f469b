/*
 * Contract for wallpaper and slideshow data: remote images are paged and wrapped in Result flows,
 * slideshows are saved as JSON strings and read back as lists, and display flags cover lock, home,
 * scrollable home and both screens.
 */
package com.prisanex

import com.prisanex.ui.slideshow.GalleryModel
import com.prisanex.ui.slideshow.SlideshowImage
import com.prisanex.ui.slideshow.UnSplashImage
import com.prisanex.utils.Result
import java.io.IOException
import kotlinx.coroutines.flow.Flow

interface WallPaperRepository {
    /**
     * The page argument selects which page of remote results is emitted, and each emission is a
     * Result rather than a bare list.
     */
    suspend fun getUnSplashWallpapers(page: Int): Flow<Result<List<UnSplashImage>>>
    suspend fun getUnSplashWallpaperPlaceholder(type: Int): Flow<Result<WPSource>>
    suspend fun getAccelSlideshowPlaceholder(): Flow<Result<WPSource>>
    suspend fun getImagesFromDevice(): Flow<Result<List<GalleryModel>>>
    suspend fun getAccelWallpaperPlaceholder(): Flow<Result<WPSource>>
    suspend fun getWPSources(): WPSource
    /**
     * Takes raw JSON, while getUnsplashSlideshow returns the parsed list or null.
     */
    fun saveUnsplashSlideshow(jsonData: String)
    fun getUnsplashSlideshow(): List<SlideshowImage>?
    fun saveGallerySlideshow(jsonData: String)
    fun getGallerySlideshow(): List<SlideshowImage>?
    fun setSlideshowFrom(from: Int)
    fun getSlideshowFrom(): Int
    fun setLastSlideShowTime(time: Long)
    suspend fun isSetSlideShow(): Boolean
    suspend fun isSlideShowLock(): Boolean
    suspend fun setSlideShowLock(enabled: Boolean)
    suspend fun isSlideShowHome(): Boolean
    suspend fun setSlideShowHome(enabled: Boolean)
    suspend fun isSlideShowScrollableHome(): Boolean
    suspend fun setSlideShowScrollableHome(enabled: Boolean)
    suspend fun isSlideShowBoth(): Boolean
    suspend fun setSlideShowBoth(enabled: Boolean)
    suspend fun startSlideshow()
    suspend fun stopSlideshow()
    suspend fun deleteImageFile(filePath: String)

    /**
     * Marks IOException as a checked exception for Java callers of this suspend method.
     */
    @Throws(IOException::class)
    suspend fun saveImageFile(fileLocation: String): String
}
