/*
 * Serves wallpaper and slideshow data by handing settings to WallpaperPrefManager and local image
 * work to FileManager, and by fetching placeholders and image lists from Firebase Storage and
 * Unsplash. Each remote or device read returns a cold flow: nothing runs until it is collected,
 * and then the body runs on Dispatchers.IO and emits a Result. That Result is Success with the
 * data, or Error wrapping any exception caught in the try block. Storage placeholders list a
 * folder and take its first item's path, while Unsplash calls fetch JSON with httpGet and parse it
 * with Gson.
 */
package com.prisanex

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prisanex.ui.slideshow.GalleryModel
import com.prisanex.ui.slideshow.SlideshowImage
import com.prisanex.ui.slideshow.UnSplashImage
import com.prisanex.utils.FileManager
import com.prisanex.utils.Result
import com.prisanex.utils.WallpaperConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.tasks.await
import java.io.IOException

class WallpaperRepositoryImpl(private val fileManager: FileManager,
    val pref: WallpaperPrefManager
) :
    WallPaperRepository {

    /**
     * Builds a fresh gallery-type source with id 1 from FileManager's recent image on every call;
     * nothing is cached here.
     */
    override suspend fun getWPSources(): WPSource {
        return WPSource(1, WPSourceType.WP_GALLERY, fileManager.getRecentImage());
    }

    /**
     * Starting and stopping only flip the applied flag in preferences; no scheduling happens in
     * this class.
     */
    override suspend fun startSlideshow() {
        pref.setSlideShowApplied(true)
    }

    override suspend fun stopSlideshow() {
        pref.setSlideShowApplied(false)
    }

    override suspend fun isSetSlideShow(): Boolean {
        return pref.isSlideShowApplied()
    }

    override suspend fun setSlideShowHome(isSlideShowHome: Boolean) {
        pref.setSlideShowHome(isSlideShowHome)
    }

    override suspend fun setSlideShowLock(isSlideShowLock: Boolean) {
        pref.setSlideShowLock(isSlideShowLock)
    }

    override suspend fun setSlideShowBoth(isSlideShowBoth: Boolean) {
        pref.setSlideShowBoth(isSlideShowBoth)
    }

    override suspend fun setSlideShowScrollableHome(isScrollableHome: Boolean) {
        pref.setSlideShowScrollableHome(isScrollableHome)
    }

    override suspend fun isSlideShowBoth(): Boolean {
        return pref.isSlideShowBoth()
    }

    override suspend fun isSlideShowHome(): Boolean {
        return pref.isSlideShowHome()
    }

    override suspend fun isSlideShowLock(): Boolean {
        return pref.isSlideShowLock()
    }

    override suspend fun isSlideShowScrollableHome(): Boolean {
        return pref.isSlideShowScrollableHome()
    }

    /**
     * The annotation declares the IOException for Java callers; the returned path is whatever
     * FileManager produces.
     */
    @Throws(IOException::class)
    override suspend fun saveImageFile(imagePath: String): String {
        return fileManager.saveImageFile(imagePath)
    }

    override suspend fun deleteImageFile(imagePath: String) {
        fileManager.deleteImageFromFile(imagePath)
    }

    override suspend fun getAccelWallpaperPlaceholder(): Flow<Result<WPSource>> {

        // The reference is made when the method is called, but listAll only runs once the returned
        // flow is collected.
        val storageReference = Firebase.storage.reference.child(
            "wallpapers"
        )
   return flow {
       try {
           emit(Result.Success(storageReference.listAll().await().let {
               // first() throws on an empty folder, which the catch below turns into Result.Error;
               // the value stored is the item's storage path, not a download URL.
               WPSource(2, WPSourceType.WP_ACCEL_LAUNCHER, it.items.first().path)
           }))
       } catch (ex:Exception){
           emit(Result.Error(ex))
       }
   }.flowOn(Dispatchers.IO)

    }

    override suspend fun getAccelSlideshowPlaceholder(): Flow<Result<WPSource>> {
        val storageReference = Firebase.storage.reference.child(
            "slideshow"
        )
    return flow {
        try {
            emit(Result.Success(storageReference.listAll().await().let {
                // Same as the wallpaper placeholder, but reads the slideshow folder and tags the
                // source as SS_ACCEL_DAILY.
                WPSource(2, WPSourceType.SS_ACCEL_DAILY, it.items.first().path)
            }))
        } catch (ex:Exception){
            emit(Result.Error(ex))
        }
    }.flowOn(Dispatchers.IO)
  }

    /**
     * Passes 1 as the second argument to getWallpaperUrl, which getUnSplashWallpapers fills with
     * PER_PAGE, so the request asks for one image per page.
     */
    override suspend fun getUnSplashWallpaperPlaceholder(type: Int): Flow<Result<WPSource>> {
        // SOURCE_WP selects the launcher wallpaper placeholder, anything else the slideshow one
        val path = WallpaperConstants.getWallpaperUrl(
            if (type == WallpaperConstants.SOURCE_WP)
                1
            else
                21,
            1
        )

        return flow {
            try {
                val response = httpGet(path)
                    // The TypeToken keeps the List element type, which erasure would drop from a
                    // plain class literal, so Gson builds UnSplashImage objects.
                    val listType = object : TypeToken<List<UnSplashImage>>() {}.type
                    val unsplashImages = Gson().fromJson<List<UnSplashImage>>(response, listType)
                    // An empty JSON array makes first() throw, so an empty page is reported as
                    // Result.Error rather than a missing placeholder.
                    emit(Result.Success(unsplashImages.first().let {
                        // The source type follows the same SOURCE_WP rule used to pick the URL, so the
                        // placeholder type always matches the page that was requested.
                        WPSource(2, if(type == WallpaperConstants.SOURCE_WP) WPSourceType.WP_ACCEL_LAUNCHER else WPSourceType.SS_ACCEL_DAILY, it.urls.thumb)
                    }))
            } catch (ex: Exception) {
                ex.printStackTrace()
                emit(Result.Error(ex))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Unlike the placeholder calls, the parsed list is emitted as is, so an empty page arrives as
     * Success with an empty list.
     */
    override suspend fun getUnSplashWallpapers(page:Int): Flow<Result<List<UnSplashImage>>> {

        val path = WallpaperConstants.getWallpaperUrl(
            page,
            WallpaperConstants.PER_PAGE
        )

        return flow {
            try {
                val response = httpGet(path)
                val listType = object : TypeToken<List<UnSplashImage>>() {}.type
                val unsplashImages = Gson().fromJson<List<UnSplashImage>>(response, listType)
                emit(Result.Success(unsplashImages))
            } catch (ex: Exception) {
                ex.printStackTrace()
                emit(Result.Error(ex))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * These slideshow setters and getters are not suspend functions and reach preferences directly
     * on the caller's thread.
     */
    override fun setSlideshowFrom(from: Int) {
        pref.setSlideshowFrom(from)
    }

    override fun setLastSlideShowTime(time: Long) {
        pref.setLastSlideshowTime(time)
    }

    override fun getSlideshowFrom(): Int {
        return pref.getSlideshowFrom()
    }

    /**
     * The device scan runs on IO, and any failure it throws is printed and emitted as
     * Result.Error.
     */
    override suspend fun getImagesFromDevice(): Flow<Result<List<GalleryModel>>> {
        return flow {
            try {
                val images = fileManager.getImagesFromDevice()
                emit(Result.Success(images))
            } catch (ex:Exception){
                ex.printStackTrace()
                emit(Result.Error(ex))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * The string is passed to preferences unchanged; the matching getter returns the stored list,
     * or null when preferences have none.
     */
    override fun saveUnsplashSlideshow(data: String) {
        pref.saveUnsplashSlideshow(data)
    }

    override fun saveGallerySlideshow(data: String) {
        pref.saveGallerySlideshow(data)
    }

    override fun getGallerySlideshow(): List<SlideshowImage>? {
        return pref.getGallerySlideshow()
    }

    override fun getUnsplashSlideshow(): List<SlideshowImage>? {
        return pref.getUnsplashSlideshow()
    }
}
