/*
 * Tests the slideshow worker both through WorkManager and called directly. Saved online and
 * gallery entries in WPPref become a bitmap set as both the home and lock wallpaper at the
 * display's full size. The helpers build the saved JSON, starting a one-photo server for the
 * online entry and writing a blue PNG for the gallery one. assertWallpaper reads the shadowed
 * wallpapers back.
 */
package com.prisanex.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.cyrovel.launcher.ui.onboarding.SuggestedSizeWallpaperManager
import com.google.gson.Gson
import com.prisanex.WPPref
import com.prisanex.photoServer
import com.prisanex.ui.slideshow.SlideshowImage
import com.prisanex.until
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWallpaperManager
import servers.PhotoServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [SuggestedSizeWallpaperManager::class])
class SlideshowWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val pref = WPPref(context)
    private var server: PhotoServer? = null
    /**
     * Photo 1's colour from photoServer's formula with i = 1, that is 0xFF0A0B0C.
     */
    private val photo1 = 0xFF000000.toInt() or 0x0A0B0C

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun online(): String {
        server = photoServer(1)
        val download = System.getProperty("launcher.photos.server") + "/photos/1/download"
        return Gson().toJson(listOf(SlideshowImage("1", 1, download)))
    }

    private fun gallery(): String {
        // The gallery entry is a real 60 x 80 PNG, smaller than the screen, so passing the size
        // check means the worker scaled it.
        val file = File(context.filesDir, "blue.png")
        file.outputStream().use {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Gson().toJson(listOf(SlideshowImage("g", 2, file.path)))
    }

    private fun wallpaper(which: Int): Bitmap? = ShadowWallpaperManager().getBitmap(which)

    /** The wallpaper is the screen's size and one of the given colours, and both screens have it. */
    private fun assertWallpaper(vararg colors: Int) {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        val home = wallpaper(WallpaperManager.FLAG_SYSTEM)!!
        // Width and height must equal the display's real metrics exactly.
        assertEquals(metrics.widthPixels to metrics.heightPixels, home.width to home.height)
        // The centre pixel shows which saved picture a run used.
        assertTrue(home.getPixel(home.width / 2, home.height / 2) in colors.toList())
        // sameAs returns false for a null bitmap, so this also fails when the lock screen has no
        // wallpaper.
        assertTrue(home.sameAs(wallpaper(WallpaperManager.FLAG_LOCK)))
    }

    @Test
    fun aRunOfSlideshowWorkPutsOneSavedPictureOnHomeAndLock() {
        pref.saveUnsplashSlideshow(online())
        pref.saveGallerySlideshow(gallery())
        // Scheduling registers periodic work under the unique name. The test driver then marks its
        // constraints and period delay as met so it runs now.
        SlideshowHelper.scheduleSlideshow(context)
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("slideshowWork").get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.apply {
            setAllConstraintsMet(work.id)
            setPeriodDelayMet(work.id)
        }
        // The last-run time is -1 until a run succeeds, so a positive value serves as the
        // completion signal.
        until("the wallpapers") { pref.getLastSlideshowTime() > 0 }
        // Either saved picture may be chosen, so both colours are accepted.
        assertWallpaper(photo1, Color.BLUE)
    }

    @Test
    fun theWorkerDownloadsAPhotoOrDecodesAFileByItsType() {
        pref.saveUnsplashSlideshow(online())
        // Built outside WorkManager, so doWork runs inline and the same worker can be run twice.
        val worker = TestListenableWorkerBuilder<SlideshowWorker>(context).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertWallpaper(photo1)

        // Clearing the online list leaves only the gallery entry, so the second run must decode
        // the file.
        pref.saveUnsplashSlideshow("")
        pref.saveGallerySlideshow(gallery())
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertWallpaper(Color.BLUE)
    }

    @Test
    fun withNothingSavedARunFailsAndSetsNoWallpaper() {
        val worker = TestListenableWorkerBuilder<SlideshowWorker>(context).build()
        assertEquals(ListenableWorker.Result.failure(), runBlocking { worker.doWork() })
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        // -1 is the value before any run, and a failed run leaves it unchanged.
        assertEquals(-1L, pref.getLastSlideshowTime())
    }
}
