package com.prisanex.utils

object WallpaperConstants {
    /**
     * Page size for the wallpaper request, used as the per_page value.
     */
    const val PER_PAGE = 20
    const val PAGE_WALLPAPER = 1
    const val PAGE_SLIDESHOW = 2
    const val EXTRA_IMAGE_PATH = "image_path"
    const val EXTRA_PAGE_FROM = "extra_page_from"

    const val RC_PICK_IMAGE = 20001
    const val RC_CROP_IMAGE = 20002
    const val REQUEST_READ_EXTERNAL_STORAGE = 10001

    const val SS_FIREBASE = 4002
    const val SS_GALLERY = 4001
    const val SS_SOURCE = "ss_source"
    const val SS_STOP = "ss_stop"
    const val SS_NO_IMAGES = "ss_no_image"
    const val SS_ALL_IMAGES_DELETED = "ss_image_delete"

    const val SOURCE_WP = 5001
    const val SOURCE_SS = 5002
    const val UPDATE_SLIDESHOW = "Update Slideshow"
    const val STOP_SLIDESHOW = "Stop slideshow"
    const val APPLY_SLIDESHOW = "Apply slideshow"
    const val SELECT_DEFAULT = 300001
    const val IMAGE_EDIT = "Edit"
    const val IMAGE_DELETE = "Delete"
    const val IMAGE_CANCEL = "Cancel"
    const val BITMAP_ERROR = "bitmap Error"

    const val SLIDESHOW_UNSPLASH = "slideshow_unsplash"
    const val SLIDESHOW_GALLERY = "slideshow_gallery"

    /**
     * Builds the Unsplash topic page URL, e.g. getWallpaperUrl(2, PER_PAGE) gives
     * "...photos?page=2&per_page=20". Pages are passed straight through, so callers choose whether
     * the first is 1. The system property launcher.photos.server, when set, stands in for the origin.
     */
    fun getWallpaperUrl(currentPage: Int, limit: Int): String {
        return String.format(System.getProperty("launcher.photos.server", "https://unsplash.com") + "/napi/topics/wallpapers/photos?page=%d&per_page=%d", currentPage, limit)
    }
}
