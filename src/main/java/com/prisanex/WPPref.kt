/*
 * Stores slideshow wallpaper settings in a private SharedPreferences file, implementing
 * WallpaperPrefManager. Every read and write goes through the typed get and set operator
 * extensions at the bottom, which pick the SharedPreferences call from the value's type. Image
 * lists are kept as JSON strings and parsed with Gson on each read. Unset flags read as false.
 */
package com.prisanex

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prisanex.ui.slideshow.SlideshowImage

class WPPref(context: Context) : WallpaperPrefManager {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun isSlideShowApplied(): Boolean = prefs[KEY_SLIDESHOW] ?: false

    companion object {
        private const val PREFERENCES_NAME = "wallpaperPreferences"
        private const val KEY_SLIDESHOW = "key_slideshow"
        private const val KEY_SLIDESHOW_HOME = "key_slideshow_images_home"
        private const val KEY_SLIDESHOW_LOCK = "key_slideshow_images_lock"
        private const val KEY_SLIDESHOW_BOTH = "key_slideshow_images_both"
        private const val KEY_SLIDESHOW_SCROLL_HOME = "key_slideshow_images_home_scrollable"
        private const val KEY_SLIDESHOW_FROM = "key_slideshow_from"
        private const val KEY_LAST_SLIDESHOW_TIME = "key_last_slideshow_time"
        private const val KEY_SLIDESHOW_UNSPLASH = "key_slideshow_unsplash"
        private const val KEY_SLIDESHOW_GALLERY = "key_slideshow_gallery"
    }

    override fun setSlideShowApplied(enabled: Boolean) {
        prefs[KEY_SLIDESHOW] = enabled
    }

    override fun setSlideShowHome(enabled: Boolean) {
        prefs[KEY_SLIDESHOW_HOME] = enabled
    }

    override fun setSlideShowLock(enabled: Boolean) {
        prefs[KEY_SLIDESHOW_LOCK] = enabled
    }

    override fun setSlideShowBoth(enabled: Boolean) {
        prefs[KEY_SLIDESHOW_BOTH] = enabled
    }

    override fun setSlideShowScrollableHome(enabled: Boolean) {
        prefs[KEY_SLIDESHOW_SCROLL_HOME] = enabled
    }

    override fun isSlideShowHome(): Boolean = prefs[KEY_SLIDESHOW_HOME] ?: false
    override fun isSlideShowLock(): Boolean = prefs[KEY_SLIDESHOW_LOCK] ?: false
    override fun isSlideShowBoth(): Boolean = prefs[KEY_SLIDESHOW_BOTH] ?: false
    override fun isSlideShowScrollableHome(): Boolean = prefs[KEY_SLIDESHOW_SCROLL_HOME] ?: false

    override fun setSlideshowFrom(from: Int) {
        prefs[KEY_SLIDESHOW_FROM] = from
    }

    /**
     * The explicit 0 default matters: without it the Int getter would fall back to -1 for an unset
     * key. The trailing ?: 0 is never reached because getInt always returns a value.
     */
    override fun getSlideshowFrom(): Int = prefs[KEY_SLIDESHOW_FROM, 0] ?: 0

    /**
     * Returns -1 when never set, because the Long getter supplies -1 before `?: 0L` is reached.
     */
    override fun getLastSlideshowTime(): Long = prefs[KEY_LAST_SLIDESHOW_TIME] ?: 0L
    override fun setLastSlideshowTime(time: Long) {
        prefs[KEY_LAST_SLIDESHOW_TIME] = time
    }

    /**
     * The string is stored unchanged, and getUnsplashSlideshow parses it as a JSON list of
     * SlideshowImage, so callers must save it in that form.
     */
    override fun saveUnsplashSlideshow(data: String) {
        prefs[KEY_SLIDESHOW_UNSPLASH] = data
    }

    override fun saveGallerySlideshow(data: String) {
        prefs[KEY_SLIDESHOW_GALLERY] = data
    }

    override fun getGallerySlideshow(): List<SlideshowImage>? {
        // The anonymous TypeToken subclass keeps the generic List<SlideshowImage> type, which
        // erasure would otherwise drop, so Gson can build SlideshowImage elements.
        val type = object : TypeToken<List<SlideshowImage>>() {}.type
        val json: String = prefs[KEY_SLIDESHOW_GALLERY] ?: ""
        // An unset key gives null from getString, which becomes "" here, so both a missing value
        // and a stored empty string return null rather than an empty list.
        if (json == "") return null
        return Gson().fromJson(json, type)
    }

    override fun getUnsplashSlideshow(): List<SlideshowImage>? {
        val type = object : TypeToken<List<SlideshowImage>>() {}.type
        val json: String = prefs[KEY_SLIDESHOW_UNSPLASH] ?: ""
        if (json == "") return null
        return Gson().fromJson(json, type)
    }

    /**
     * The non-short-circuit or parses both lists on every call. The result is true if either list
     * holds at least one image.
     */
    override fun hasSlideshowImages(): Boolean = (!getGallerySlideshow().isNullOrEmpty()) or !getUnsplashSlideshow().isNullOrEmpty()

    /**
     * The receiver is ignored and writes always go to prefs. Each call opens its own edit block. A
     * null value matches the String? branch, and types such as Double throw.
     */
    operator fun SharedPreferences.set(key: String, value: Any?) = when (value) {
        is String? -> prefs.edit { putString(key, value) }
        is Int -> prefs.edit { putInt(key, value) }
        is Boolean -> prefs.edit { putBoolean(key, value) }
        is Float -> prefs.edit { putFloat(key, value) }
        is Long -> prefs.edit { putLong(key, value) }
        else -> throw UnsupportedOperationException("Not yet implemented")
    }

    /**
     * The reified T selects the getter. With no default, Int, Float and Long fall back to -1 and
     * Boolean to false, so the ?: at call sites only takes effect for String.
     */
    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? = when (T::class) {
        String::class -> getString(key, defaultValue as? String) as T?
        Int::class -> getInt(key, defaultValue as? Int ?: -1) as T?
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T?
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f) as T?
        Long::class -> getLong(key, defaultValue as? Long ?: -1) as T?
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}
