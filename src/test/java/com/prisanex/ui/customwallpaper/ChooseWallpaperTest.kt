/*
 * Robolectric test of the wallpaper picker. The set-wallpaper intent must resolve to
 * ChooseWallpaperActivity, whose list shows the server's photos. Its tiles start the slideshow
 * screen and the cropper. Cropping then sets the home or lock wallpaper and ends a running
 * slideshow. The wallpaper checks sample the centre pixel of the shadowed wallpaper bitmaps and
 * compare it with the colour the server gave each photo.
 */
package com.prisanex.ui.customwallpaper

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.launcher3.R
import com.cyrovel.launcher.ui.onboarding.SuggestedSizeWallpaperManager
import com.prisanex.Screens
import com.prisanex.WPPref
import com.prisanex.photoServer
import com.prisanex.ui.slideshow.DailySlideShowActivity
import com.prisanex.until
import com.prisanex.utils.SlideshowHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager
import servers.PhotoServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [SuggestedSizeWallpaperManager::class])
class ChooseWallpaperTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private var server: PhotoServer? = null
    private val screens = Screens()

    @After
    fun stop() {
        screens.closeAll()
        server?.stop()
    }

    private fun RecyclerView.row(position: Int): View {
        // Rows are bound asynchronously after the list arrives, so this waits for the holder at
        // that position to exist. It does not scroll the list first.
        until("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Sets the picture that the cropper opened with on the screen its button names, once the picture has loaded. */
    private fun crop(intent: Intent, button: Int): CropImageActivity {
        val cropper = screens.open(CropImageActivity::class.java, intent)
        // Both screen buttons turning visible is taken as the picture having loaded; clicking
        // before that would act on no image.
        until("the picture") { cropper.layout.btnHomeScreen.visibility == View.VISIBLE && cropper.layout.btnLockScreen.visibility == View.VISIBLE }
        cropper.findViewById<View>(button).performClick()
        return cropper
    }

    /**
     * Centre pixel of the stored bitmap for FLAG_SYSTEM or FLAG_LOCK, or null when that screen has
     * no wallpaper set.
     */
    private fun wallpaperColor(which: Int): Int? =
        ShadowWallpaperManager().getBitmap(which)?.let { it.getPixel(it.width / 2, it.height / 2) }

    /**
     * Same formula as photoServer; for example, id 3 gives 0xFF1E2124.
     */
    private fun photoColor(id: Int) = 0xFF000000.toInt() or (id * 0x0A0B0C)

    @Test
    fun theWallpaperScreenListsPhotosAndSetsOneOnHomeAnotherOnLock() {
        server = photoServer(3)
        // A slideshow is scheduled and its source set to 1 beforehand. That way the test can see
        // that setting a single wallpaper cancels the work and resets the source to 0.
        SlideshowHelper.scheduleSlideshow(context)
        WPPref(context).setSlideshowFrom(1)
        // single() fails if the unique work name has no entry or more than one.
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("slideshowWork").get().single().state }

        val setWallpaper = Intent(Intent.ACTION_SET_WALLPAPER)
        // Resolving through the package manager checks the manifest's intent filter, not just that
        // the class exists.
        val resolved = context.packageManager.resolveActivity(setWallpaper, 0)!!.activityInfo
        assertEquals(ChooseWallpaperActivity::class.java.name, resolved.name)
        val screen = screens.open(ChooseWallpaperActivity::class.java, setWallpaper.setClassName(context, resolved.name))
        val list = screen.layout.rveWallpapers
        // Compared as a whole list, so both the order and the count are checked: exactly photos 1
        // to 3.
        until("the photos") { (list.adapter as WallpaperListAdapter).currentList.map { it.id } == listOf("1", "2", "3") }

        // Adapter positions follow the list, so row 0 is photo 1 and also holds the slideshow
        // tile. Row 1 is photo 2, whose download URL the cropper must receive.
        list.row(0).findViewById<View>(R.id.slideshowTile).performClick()
        assertEquals(DailySlideShowActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        list.row(1).findViewById<View>(R.id.imageView).performClick()
        val toCrop = shadowOf(screen).nextStartedActivity
        assertEquals(CropImageActivity::class.java.name, toCrop.component!!.className)
        // The cropper is handed the photo's download address built from the published server
        // property.
        val download = System.getProperty("launcher.photos.server") + "/photos/2/download"
        assertEquals(download, toCrop.getStringExtra("image_path"))

        crop(toCrop, R.id.btnHomeScreen)
        assertEquals("Set  home screen wallpaper successfully", ShadowToast.getTextOfLatestToast())
        // The slideshow cancel is polled rather than asserted at once, since it completes off the
        // main thread.
        until("the slideshow's end") { work() == WorkInfo.State.CANCELLED }
        assertEquals(photoColor(2), wallpaperColor(WallpaperManager.FLAG_SYSTEM))
        // Setting the home screen alone leaves the lock screen without a wallpaper.
        assertNull(wallpaperColor(WallpaperManager.FLAG_LOCK))
        assertEquals(0, WPPref(context).getSlideshowFrom())

        // The source is put back to 1 so the lock-screen path's own reset to 0 can be observed at
        // the end.
        WPPref(context).setSlideshowFrom(1)
        // A copy of the first cropper intent with photo 3's address in place of photo 2's.
        crop(Intent(toCrop).putExtra("image_path", download.replace("/2/", "/3/")), R.id.btnLockScreen)
        assertEquals("Set  lock screen wallpaper successfully", ShadowToast.getTextOfLatestToast())
        until("the lock screen's wallpaper") { wallpaperColor(WallpaperManager.FLAG_LOCK) != null }
        assertEquals(photoColor(3), wallpaperColor(WallpaperManager.FLAG_LOCK))
        // Home keeps photo 2: setting the lock screen leaves it untouched.
        assertEquals(photoColor(2), wallpaperColor(WallpaperManager.FLAG_SYSTEM))
        until("source 0") { WPPref(context).getSlideshowFrom() == 0 }
    }
}
