/*
 * Robolectric tests for the slideshow picker and its gallery picker. They cover paging through
 * server photos and saving selections to WPPref, and picking device images from the media
 * provider. They also cover the storage permission request, the offline header, and the switch
 * that schedules or cancels the unique "slideshowWork" job. Each test opens screens through
 * Screens, waits with until for asynchronous loads, and reads results back from WPPref, toasts and
 * WorkManager. @After closes every screen and stops the server so nothing carries into the next
 * test.
 */
package com.prisanex.ui.slideshow

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.launcher3.R
import com.google.gson.Gson
import com.prisanex.BaseViewHolder
import com.prisanex.MediaStoreProvider
import com.prisanex.Screens
import com.prisanex.WPPref
import com.prisanex.photoServer
import com.prisanex.until
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servers.PhotoServer

@RunWith(RobolectricTestRunner::class)
class DailySlideShowTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Tests both seed this before opening a screen and read back what the screens saved.
     */
    private val pref = WPPref(context)
    private var server: PhotoServer? = null
    private val screens = Screens()

    @After
    fun stop() {
        screens.closeAll()
        server?.stop()
    }

    private fun open(): DailySlideShowActivity = screens.open(DailySlideShowActivity::class.java)

    private val DailySlideShowActivity.list: RecyclerView get() = layout.rvDailySlideShow
    /**
     * The adapter's submitted list. Position 0 is the first photo, whose row also carries the
     * gallery tile and the header card.
     */
    private val DailySlideShowActivity.shown: List<UnSplashImage> get() = (list.adapter as SlideShowListAdapter).currentList

    /** The row of an adapter position, scrolled into view. */
    private fun DailySlideShowActivity.row(position: Int): View {
        // Scrolling first makes the list lay out the row, so positions outside the current view
        // also get a holder. Scrolling to the last row of a page is also what brings in the next
        // page in the tests below.
        list.scrollToPosition(position)
        until("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The download URL the screen saves for a photo id, built from the address photoServer
     * published.
     */
    private fun download(id: String) = System.getProperty("launcher.photos.server") + "/photos/$id/download"

    @Test
    fun picksOnlinePhotosPageByPageAndSavesThem() {
        server = photoServer(25)
        val activity = open()
        // 25 server photos arrive as a first page of 20 and then a page of the remaining 5.
        until("page 1") { activity.shown.size == 20 }
        val header = activity.row(0)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.galleryPicker).visibility)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.firstItem).visibility)
        assertEquals((1..20).map { "$it" }, activity.shown.map { it.id })
        // Bringing row 19, the last of page 1, into view makes the screen fetch page 2.
        activity.row(19)
        until("page 2") { activity.shown.size == 25 }
        assertEquals("25", activity.shown[24].id)

        // Rows 2 and 6 are photos 3 and 7 because positions follow the ids; clicking them selects
        // both.
        activity.row(2).performClick()
        activity.row(6).performClick()
        assertEquals(View.VISIBLE, activity.layout.btnSetWallpaper.visibility)
        activity.layout.btnSetWallpaper.performClick()
        // Online entries are saved with type 1 and their download URL, here photo 3 then photo 7.
        assertEquals(listOf(SlideshowImage("3", 1, download("3")), SlideshowImage("7", 1, download("7"))), pref.getUnsplashSlideshow())
        assertEquals("Images Saved.", ShadowToast.getTextOfLatestToast())

        // A fresh screen marks the saved ids as selected, both in the adapter list and in the
        // row's checkbox.
        val reopened = open()
        until("page 1 again") { reopened.shown.size == 20 }
        assertEquals(listOf("3", "7"), reopened.shown.filter { it.selected }.map { it.id })
        assertTrue(reopened.row(2).findViewById<CheckBox>(R.id.chkSelected).isChecked)
    }

    /** Three images on the device, ids 1 to 3; their paths. */
    private fun deviceImages(): List<String> {
        // Registering under the "media" authority routes the app's media queries to the in-memory
        // table.
        val media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        return listOf(Color.RED, Color.GREEN, Color.BLUE).mapIndexed { i, color ->
            File(context.filesDir, "photo$i.png").apply {
                // Each file is a real one-colour 30 x 40 PNG, so the size recorded below is the
                // file's true length.
                outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
                // Ids run 1 to 3 and date_added 10 to 12, so age order matches id order.
                media.add("external", i + 1, path, 10L + i, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, length())
            }.path
        }
    }

    @Test
    fun picksGalleryImagesFromTheGalleryTile() {
        server = photoServer(1)
        // Storage read permission is granted up front so the tile opens the gallery instead of
        // requesting it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val paths = deviceImages()
        val slideshow = open()
        until("page 1") { slideshow.shown.size == 1 }
        slideshow.row(0).findViewById<View>(R.id.galleryPicker).performClick()
        val intent = shadowOf(slideshow).nextStartedActivity
        assertEquals(ImageGalleryActivity::class.java.name, intent.component!!.className)

        val gallery = screens.open(ImageGalleryActivity::class.java, intent)
        val list = gallery.layout.rvDailySlideShow
        // Three rows: exactly the files just registered as external images.
        until("the device's images") { list.adapter!!.itemCount == 3 }
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Waiting for position 2's holder means all three rows are bound before any click.
        until("their rows") { list.findViewHolderForAdapterPosition(2) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        gallery.layout.btnSetWallpaper.performClick()
        // Gallery entries are saved with type 2 and the file path, here for ids 1 and 3.
        assertEquals(listOf(SlideshowImage("1", 2, paths[0]), SlideshowImage("3", 2, paths[2])), pref.getGallerySlideshow())
        assertEquals("Images Saved.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theGalleryTileAsksForStorageFirstAndPointsToSettingsOnceRefused() {
        server = photoServer(1)
        val slideshow = open()
        until("page 1") { slideshow.shown.size == 1 }
        val tile = slideshow.row(0).findViewById<View>(R.id.galleryPicker)
        tile.performClick()
        // With the permission not granted, the first click requests storage with request code
        // 10001 and shows no dialog.
        val request = shadowOf(slideshow).lastRequestedPermission
        assertEquals(10001 to listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestCode to request.requestedPermissions.toList())
        assertNull(ShadowDialog.getLatestDialog())
        // A second click, with the permission still not granted, shows a dialog.
        tile.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSavedGalleryImageGoneFromTheDeviceLeavesTheOthersMarked() {
        // No photo server is needed, because only the gallery screen is opened and it reads the
        // provider.
        val paths = deviceImages()
        // Saved id 9 points at a path the provider does not list, while id 2 matches a device
        // image.
        pref.saveGallerySlideshow(Gson().toJson(listOf(SlideshowImage("9", 2, "/gone.png"), SlideshowImage("2", 2, paths[1]))))
        val list = screens.open(ImageGalleryActivity::class.java).layout.rvDailySlideShow
        until("the device's images") { list.adapter!!.itemCount == 3 }
        // Only id 2 is marked. The entry missing from the device causes no error and marks
        // nothing.
        assertEquals(listOf("2"), (list.adapter as GalleryImageListAdapter).currentList.filter { it.isSelected == true }.map { it.id })
    }

    @Test
    fun savedIdsAreMarkedOnEveryFetchedPage() {
        server = photoServer(25)
        // Saved ids 5 and 22 fall on different pages, so marking has to happen on each fetched
        // page, not once.
        pref.saveUnsplashSlideshow(Gson().toJson(listOf(SlideshowImage("5", 1, "a"), SlideshowImage("22", 1, "b"))))
        val activity = open()
        until("page 1") { activity.shown.size == 20 }
        assertEquals(listOf("5"), activity.shown.filter { it.selected }.map { it.id })
        activity.row(19)
        until("page 2") { activity.shown.size == 25 }
        assertEquals(listOf("5", "22"), activity.shown.filter { it.selected }.map { it.id })
    }

    @Test
    fun offlineTheHeaderKeepsTheGalleryTileWithoutAPhoto() {
        // A host under the reserved .invalid domain never resolves, so the photo fetch fails.
        System.setProperty("launcher.photos.server", "https://photos.invalid")
        val activity = open()
        until("the offline row") { activity.shown.size == 1 }
        // Offline, the list holds one placeholder entry of height 0, so the row carrying the
        // gallery tile still exists.
        assertEquals(0, activity.shown[0].height)
        assertEquals(View.VISIBLE, activity.layout.tvNoInternet.visibility)
        assertEquals("No internet connection found", ShadowToast.getTextOfLatestToast())
        val header = activity.row(0)
        // The photo card is hidden while the gallery tile stays visible.
        assertEquals(View.INVISIBLE, header.findViewById<View>(R.id.firstItem).visibility)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.galleryPicker).visibility)

        // The same header holder, bound again once a real photo is first, shows its card.
        val adapter = activity.list.adapter as SlideShowListAdapter
        adapter.submitList(listOf(UnSplashImage("1", 90, 160, Links(), Urls(), false)))
        until("the photo") { activity.shown[0].id == "1" }
        // Bound by hand so that the very holder shown offline is the one checked.
        adapter.onBindViewHolder(activity.list.getChildViewHolder(header) as BaseViewHolder, 0)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.firstItem).visibility)
    }

    @Test
    fun theSwitchSchedulesAndCancelsTheSlideshowWork() {
        server = photoServer(1)
        // One saved online photo, so turning the slideshow on has something to use.
        pref.saveUnsplashSlideshow(Gson().toJson(listOf(SlideshowImage("1", 1, download("1")))))
        val activity = open()
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("slideshowWork").get().map { it.state } }

        // Turning the switch on records the applied state and source 1 at once. The work only
        // appears after 600 ms of main-looper time: nothing before idling, ENQUEUED after.
        activity.layout.swTurnOnSlideshow.performClick()
        assertTrue(pref.isSlideShowApplied())
        assertEquals(1, pref.getSlideshowFrom())
        assertEquals(emptyList<WorkInfo.State>(), work())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work())
        assertEquals("Slideshow turned on", ShadowToast.getTextOfLatestToast())

        // Turning it off resets the source to 0 and cancels the unique work, whose entry stays
        // with state CANCELLED.
        activity.layout.swTurnOnSlideshow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pref.isSlideShowApplied())
        assertEquals(0, pref.getSlideshowFrom())
        assertEquals(listOf(WorkInfo.State.CANCELLED), work())
        assertEquals("Slideshow turned off", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun turningItOnWithNothingSavedTurnsTheSwitchBackOff() {
        server = photoServer(1)
        val activity = open()
        // With nothing saved, the switch is turned back off after the same delay, and a toast asks
        // for images.
        activity.layout.swTurnOnSlideshow.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(activity.layout.swTurnOnSlideshow.isChecked)
        assertFalse(pref.isSlideShowApplied())
        assertEquals("Please set slideshow image and try again", ShadowToast.getTextOfLatestToast())
        // Passes whether no entry exists at all or one exists in a state other than ENQUEUED.
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("slideshowWork").get().none { it.state == WorkInfo.State.ENQUEUED })
    }
}
