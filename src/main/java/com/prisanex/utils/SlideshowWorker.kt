/*
 * Runs a WorkManager job that sets a random saved slideshow image as the device wallpaper. The
 * start method schedules one unique periodic job every 15 minutes on a connected network, and stop
 * cancels it by the same name. Each run measures the real display and picks and loads an image
 * through getSlideshowBitmap. It then asks WallpaperManager for its desired size, center-crops the
 * bitmap to that size, applies it and stores the time in WPPref. If no image can be loaded, the
 * run returns failure and nothing is applied.
 */
package com.prisanex.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.prisanex.WPPref
import com.prisanex.ui.slideshow.SlideshowImage
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SlideshowWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "slideshowWorker"
        private const val UNIQUE_WORK_NAME = "slideshowWork"

        /**
         * The KEEP policy means calling start again while the job is scheduled leaves the existing
         * schedule and its timing unchanged.
         */
        fun start(context: Context) {

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val slideshowWork = PeriodicWorkRequest.Builder(
                SlideshowWorker::class.java,
                15, TimeUnit.MINUTES
            )
                .addTag(TAG)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()


            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    UNIQUE_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    slideshowWork
                )

        }

        /**
         * Cancelling by the unique name removes whatever start enqueued, whether it is pending or
         * running.
         */
        fun stop(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }

    override suspend fun doWork(): Result {

        println("slideshow work start")

        val appContext = context
        val pref = WPPref(appContext)
        // These are fixed values, so only the home-and-lock branch below runs and the crop width
        // gets no extra margin.
        val offset =  false
        val home = true
        val lock = true
        val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // Real metrics give the full physical size, including system bars; if defaultDisplay is
        // null, the metrics keep their zero fields.
        display?.getRealMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels



        var bmp = getSlideshowBitmap(appContext) ?: run {
            println("Slideshow image null")
            return Result.failure()
        }

        var wpManager = WallpaperManager.getInstance(appContext)
        if (offset) {
            wpManager.setWallpaperOffsetSteps(1f, 1f)
        }

        // The suggestion is only a hint, so the crop size is read back from desiredMinimumWidth
        // and desiredMinimumHeight rather than taken from width and height.
        wpManager.suggestDesiredDimensions(width, height)

        var minWidth = wpManager.desiredMinimumWidth
        val minHeight = wpManager.desiredMinimumHeight

        bmp =
            if (offset)
                // The extra 100 pixels of width leave room for the wallpaper to scroll
                // horizontally.
                BitmapUtil.centerCrop(bmp, minWidth + 100, minHeight)
            else
                BitmapUtil.centerCrop(bmp, minWidth, minHeight)

        when {
            // On API 24 and later, a null crop rectangle uses the whole bitmap and true allows
            // backup, with separate calls for the system and lock flags.
            home && lock -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wpManager.setBitmap(bmp, null, true, WallpaperManager.FLAG_SYSTEM)
                wpManager.setBitmap(bmp, null, true, WallpaperManager.FLAG_LOCK)
            } else
                wpManager.setBitmap(bmp)

            home -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    wpManager.setBitmap(bmp, null, true, WallpaperManager.FLAG_SYSTEM)
            else
                wpManager.setBitmap(bmp)

            lock -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    wpManager.setBitmap(bmp, null, true, WallpaperManager.FLAG_LOCK)
            else
                wpManager.setBitmap(bmp)
        }

        println("Slideshow  applied")


        // This is reached only after the bitmap is applied, so a failed run never updates the
        // stored time.
        pref.setLastSlideshowTime(System.currentTimeMillis())

        return Result.success()
    }

    /**
     * A null or http URL throws here, because URL rejects null and the cast accepts only HTTPS
     * connections.
     */
    private suspend fun httpGet(myURL: String?): String? = withContext(Dispatchers.IO) {
        val connection = URL(myURL).openConnection() as HttpsURLConnection
        connection.connect()
        BufferedInputStream(connection.inputStream).bufferedReader().use { it.readText() }
    }

    /**
     * The stream is returned open, so the caller must close it, as getSlideshowBitmap does with
     * use.
     */
    private suspend fun httpGetInputStream(myURL: String?): InputStream? = withContext(Dispatchers.IO) {
        val connection = URL(myURL).openConnection() as HttpsURLConnection
        connection.connect()
        connection.inputStream
    }

    /**
     * The two saved lists are merged into one pool and a single entry is drawn at random.
     */
    private suspend fun getSlideshowBitmap(context: Context): Bitmap? {
        val pref = WPPref(context)
        val imageData = mutableListOf<SlideshowImage>()
        val galleryList = pref.getGallerySlideshow()
        val unsplashList = pref.getUnsplashSlideshow()
        if( unsplashList != null) imageData.addAll(unsplashList)
        if( galleryList != null) imageData.addAll(galleryList)

        val shuffleImageData = imageData.toList().shuffled()

        // If both saved lists are null or empty, there is no image and null is returned.
        val img = shuffleImageData.randomOrNull() ?: return null
        // Type 1 is a remote URL and type 2 is a local file path; any other type yields null.
        when(img.type){
            1 -> {
                val response = httpGetInputStream(img.data)  ?: return null
                val bmpOptions = BitmapFactory.Options()
                // A sample size of 4 quarters each dimension, so a 4000x3000 image decodes as
                // 1000x750.
                bmpOptions.inSampleSize = 4
                // decodeStream returns null for undecodable data, which makes doWork return
                // failure.
                return response.use { BitmapFactory.decodeStream(it, null, bmpOptions) }
            }

            2 -> {
                val bmpOptions = BitmapFactory.Options()
                return BitmapFactory.decodeFile(img.data, bmpOptions)
            }
        }

        return null
    }
}
