/*
 * Checks that FileManager's device-image listing queries both volumes of the media table, keeps
 * only image rows and orders them.
 */
package com.prisanex.utils

import android.provider.MediaStore.Files.FileColumns
import com.prisanex.MediaStoreProvider
import com.prisanex.ui.slideshow.GalleryModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {

    @Test
    fun galleryRowsAreTheImagesOfBothVolumesInternalFirstEachOldestFirst() {
        // Rows are inserted out of order on purpose: ids, dates and volumes are mixed, and a video
        // is included.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media").apply {
            add("external", 1, "/sdcard/DCIM/new.jpg", 300, FileColumns.MEDIA_TYPE_IMAGE, 2048)
            add("external", 3, "/sdcard/Movies/clip.mp4", 50, FileColumns.MEDIA_TYPE_VIDEO, 9000)
            add("external", 2, "/sdcard/DCIM/old.photo.webp", 100, FileColumns.MEDIA_TYPE_IMAGE, 1024)
            add("external", 4, "/sdcard/DCIM/IMG_0004", 200, FileColumns.MEDIA_TYPE_IMAGE, 4096)
            add("internal", 7, "/system/media/wall.png", 900, FileColumns.MEDIA_TYPE_IMAGE, 512)
        }
        // getImagesFromDevice suspends, so runBlocking waits for its result.
        val rows = runBlocking { FileManager(RuntimeEnvironment.getApplication()).getImagesFromDevice() }
        // Expected order is internal wall.png first, then the external images by date_added 100,
        // 200, 300, with the video dropped. The extension is the text after the last dot ("webp"
        // from old.photo.webp), or null when the name has no dot. The type is always 1 and the
        // size becomes a float.
        assertEquals(
            listOf(
                GalleryModel("7", "/system/media/wall.png", 1, "png", mediaSize = 512f),
                GalleryModel("2", "/sdcard/DCIM/old.photo.webp", 1, "webp", mediaSize = 1024f),
                GalleryModel("4", "/sdcard/DCIM/IMG_0004", 1, null, mediaSize = 4096f),
                GalleryModel("1", "/sdcard/DCIM/new.jpg", 1, "jpg", mediaSize = 2048f)
            ), rows
        )
    }
}
