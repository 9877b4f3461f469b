/*
 * Shows a two-column grid of gallery images and forwards each tap to the view model, which records
 * it and enables saving the slideshow. The activity then observes the view model's one-shot
 * events: a gallery slideshow event schedules the slideshow after a short delay, and message
 * events show a toast.
 */
package com.prisanex.ui.slideshow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.android.launcher3.databinding.ActivityImageGalleryBinding
import com.nitro.launcher.R
import com.prisanex.WPPref
import com.prisanex.WallpaperBaseActivity
import com.prisanex.WallpaperRepositoryImpl
import com.prisanex.ui.customwallpaper.GalleryImageViewModelFactory
import com.prisanex.utils.FileManager
import com.prisanex.utils.SlideshowHelper
import com.prisanex.utils.WallpaperConstants
import com.prisanex.utils.showToast

class ImageGalleryActivity: WallpaperBaseActivity<ActivityImageGalleryBinding, GalleryImageViewModel>(),
    GalleryImageListAdapter.OnGalleryItemClick {

    private lateinit var galleryImageListAdapter: GalleryImageListAdapter

    override fun getBindingVariable(): Int = 4

    override fun getLayoutId(): Int = R.layout.activity_image_gallery

    /**
     * ViewModelProviders returns the same activity-scoped instance on every call, so the repeated
     * getViewModel() calls below share state; the factory is only used when no instance exists
     * yet.
     */
    override fun getViewModel(): GalleryImageViewModel = ViewModelProviders.of(this,
        GalleryImageViewModelFactory(
            WallpaperRepositoryImpl(
                FileManager(this),
                WPPref(this)
            )
        )
    ).get(GalleryImageViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()
        setupSlideShowImages()
        setupSlideshow()
    }

    private fun setupSlideshow() {
        // Only events whose contentIfNotHandled is non-null reach the when below.
        getViewModel().applySlideshow.observe(this, Observer { event ->
            event.contentIfNotHandled?.let { type ->
                when (type) {
                    // Other slideshow types are ignored here.
                    WallpaperConstants.SLIDESHOW_GALLERY->{
                        // Handler() binds to the main looper of this UI thread; scheduling runs
                        // 600 ms later and receives the application context rather than the
                        // activity.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                SlideshowHelper.scheduleSlideshow(applicationContext)
                            }
                        }, 600)

                    }
                }
            }
        })

        getViewModel().toastMessageObserver.observe(this, Observer { message ->
            message.contentIfNotHandled.let {
                if (it != null) {
                    showToast(it)
                }
            }
        })
    }

    private fun setToolbar() {
        val myToolbar = layout.myToolbar
        setSupportActionBar(myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Choose from Gallery"
        myToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }


    private fun setupSlideShowImages(){
        galleryImageListAdapter = GalleryImageListAdapter(this)
        // Two spans, so images fill two columns per row.
        layout.rvDailySlideShow.layoutManager = GridLayoutManager(this, 2)
        layout.rvDailySlideShow.adapter = galleryImageListAdapter
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    /**
     * notifyItemChanged redraws only the tapped cell, after the view model has recorded the click.
     */
    override fun onImageClick(position: Int, imageId: String) {
        getViewModel().imageClicked(imageId)
        galleryImageListAdapter.notifyItemChanged(position)
        getViewModel().enableSaveSlideshow()
    }

    companion object {

        /**
         * Launches the activity from any Context with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ImageGalleryActivity::class.java))
        }
    }
}
