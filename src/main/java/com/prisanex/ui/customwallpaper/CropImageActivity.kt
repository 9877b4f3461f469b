/*
 * Shows a chosen image so the user can pan and zoom it, then crops the visible part and applies it
 * as the home or lock screen wallpaper. onCreate reads the image path, binds the layout and calls
 * configurePhotoView. That method loads the image with Glide and attaches the zoom handler. The
 * buttons stay hidden until the image has loaded. A button press first calls captureImageWithRect,
 * which converts the attacher's display rectangle and scale back into bitmap pixels. The cropped
 * bitmap is then written as the wallpaper on a background coroutine.
 */
package com.prisanex.ui.customwallpaper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.android.launcher3.databinding.ActivityCropImageBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.nitro.launcher.R
import com.prisanex.GlideApp
import com.prisanex.WPPref
import com.prisanex.WallpaperPrefManager
import com.prisanex.photoview.PhotoViewAttacher
import com.prisanex.utils.FileManager
import com.prisanex.utils.SlideshowHelper
import com.prisanex.utils.WallpaperConstants
import com.prisanex.utils.screenHeight
import com.prisanex.utils.screenWidth
import com.prisanex.utils.setWallPaper
import com.prisanex.utils.showToast

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropImageActivity : AppCompatActivity() {
    lateinit var imagePath: String
    var pageSource: Int? = 0
    lateinit var fileManager: FileManager
    lateinit var prefManager: WallpaperPrefManager
    lateinit var photoViewAttacher: PhotoViewAttacher

    lateinit var layout: ActivityCropImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the window extend past the system bars, so the image can fill the whole screen
        // behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        // The double-bang throws if the launching intent carries no image path, so every entry
        // point must put EXTRA_IMAGE_PATH.
        imagePath = intent.getStringExtra(WallpaperConstants.EXTRA_IMAGE_PATH)!!
        pageSource = intent.getIntExtra(WallpaperConstants.EXTRA_PAGE_FROM, 0)

        layout = DataBindingUtil.setContentView(this, R.layout.activity_crop_image)

        fileManager = FileManager(this)
        prefManager = WPPref(this)

        // Must run after the layout is bound, because it loads into layout.photoView.
        configurePhotoView()

        // Hidden so nothing can be cropped before a drawable exists; the Glide listener in
        // configurePhotoView shows them again.
        layout.btnHomeScreen.visibility = View.GONE
        layout.btnLockScreen.visibility = View.GONE
        layout.txtZoomMove.visibility = View.GONE

        layout.btnHomeScreen.setOnClickListener {
            applyWallpaper(true, false, false)
            showToast("Set  home screen wallpaper successfully")
        }

        layout.btnLockScreen.setOnClickListener {
            applyWallpaper(false, true, false)
            showToast("Set  lock screen wallpaper successfully")
        }

    }

    /**
     * Divides the on-screen offset by the zoom scale to find the crop start in bitmap pixels. For
     * example, displayRect.left -300 at scale 2 gives xStart 150. The width and height work the
     * same way, as screen size over scale. The drawable is cast to BitmapDrawable, so the image
     * must have loaded as one.
     */
    private fun captureImageWithRect(v: ConstraintLayout): Bitmap {
        val bm = (layout.photoView.drawable as BitmapDrawable).bitmap
        val xOffset = photoViewAttacher.displayRect.left
        val yOffset = photoViewAttacher.displayRect.top
        val scale = photoViewAttacher.scale

        //scale image to cut correspond image size
        val xStart = abs(xOffset / scale).toInt()
        val yStart = abs(yOffset / scale).toInt()
        // Screen width over scale is how many bitmap columns are visible; a 1080 pixel screen at
        // scale 2 shows 540.
        val viewWidth = screenWidth() / scale
        val viewHeight = screenHeight() / scale
        // Adds 100 extra columns only when the bitmap still has them; e.g. width 1200, xStart 150,
        // viewWidth 540: 790 fits, so width is 640. Otherwise the width is clamped as the height is.
        val width =
            if (bm.width >= xStart + viewWidth + 100) viewWidth + 100
            else if (xStart + viewWidth > bm.width) bm.width - xStart.toFloat() else viewWidth
        // clamp the height so the crop stays inside the bitmap
        val height =
            if (yStart + viewHeight > bm.height) bm.height - yStart.toFloat() else viewHeight
        // createBitmap requires the crop to lie inside bm. The clamps above keep xStart + width
        // and yStart + height within the bitmap's width and height. For example, height 2000,
        // yStart 300 and viewHeight 1000 gives height 1000.
        return Bitmap.createBitmap(
            bm, xStart, yStart,
            width.toInt(),
            height.toInt(),
            null,
            false
        )
    }


    /**
     * Glide loads asynchronously. Both listener methods return false, so Glide still places the
     * result into photoView. On failure the progress bar stays up and the buttons stay hidden.
     */
    private fun configurePhotoView() {
        GlideApp.with(layout.photoView)
            .load(imagePath)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    layout.progressBar.visibility = View.GONE
                    layout.btnHomeScreen.visibility = View.VISIBLE
                    layout.btnLockScreen.visibility = View.VISIBLE
                    layout.txtZoomMove.visibility = View.VISIBLE
                    return false
                }

            }).into(layout.photoView)
        // The attacher is created right away, before the load finishes. It allows zoom up to 5x,
        // starting from center crop.
        photoViewAttacher = PhotoViewAttacher(layout.photoView)
        photoViewAttacher.scaleType = ImageView.ScaleType.CENTER_CROP
        photoViewAttacher.maximumScale = 5.0f
    }


    /**
     * The crop runs synchronously on the main thread because it reads the current view and zoom
     * state. Setting the wallpaper, resetting the slideshow source to 0 and stopping the slideshow
     * then run on the IO dispatcher. GlobalScope keeps that work going after the activity
     * finishes.
     */
    fun applyWallpaper(isHome: Boolean, isLock: Boolean, isHomeScreenScrollable: Boolean) {
        val bitmap = captureImageWithRect(layout.container)
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                this@CropImageActivity.setWallPaper(bitmap, isHome, isLock, isHomeScreenScrollable)
                prefManager.setSlideshowFrom(0)
                SlideshowHelper.stopSlideshow(applicationContext)
            }
        }

    }

    /**
     * Sends RESULT_CANCELED with an empty intent to a caller that launched this activity for a
     * result.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * start launches the activity directly, while the getCropperIntent overloads return the intent
     * for the caller to launch. Only the three-argument overload sets EXTRA_PAGE_FROM; otherwise
     * pageSource reads as 0.
     */
    companion object {
        fun start(context: Context, imagePath: String) {
            val intent = Intent(context, CropImageActivity::class.java)
            intent.putExtra(WallpaperConstants.EXTRA_IMAGE_PATH, imagePath)
            context.startActivity(intent)
        }

        fun getCropperIntent(context: Context, imagePath: String): Intent {
            val intent = Intent(context, CropImageActivity::class.java)
            intent.putExtra(WallpaperConstants.EXTRA_IMAGE_PATH, imagePath)
            return intent
        }

        fun getCropperIntent(context: Context, imagePath: String, from: Int): Intent {
            val intent = Intent(context, CropImageActivity::class.java)
            intent.putExtra(WallpaperConstants.EXTRA_IMAGE_PATH, imagePath)
            intent.putExtra(WallpaperConstants.EXTRA_PAGE_FROM, from)
            return intent
        }
    }

}
