/*
 * Shows a vertical, paginated list of slideshow images and a switch that turns the daily slideshow
 * on or off. The switch's state comes from WPPref, and the work is handed to
 * DailySlideShowViewModel and SlideshowHelper. onCreate sets up the toolbar, the list, the switch
 * and the ViewModel observers, in that order. A click on an item goes to the ViewModel, and then
 * the clicked row is redrawn. Choosing from the gallery first checks the storage permission, then
 * launches ImageGalleryActivity, requests the permission or points the user to the app settings.
 */
package com.prisanex.ui.slideshow

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Switch

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.launcher3.R
import com.android.launcher3.databinding.ActivityDailySlideShowBinding
import com.prisanex.WPPref
import com.prisanex.WallpaperBaseActivity
import com.prisanex.WallpaperRepositoryImpl
import com.prisanex.ui.customwallpaper.DailySlideShowViewModelFactory
import com.prisanex.utils.FileManager
import com.prisanex.utils.SlideshowHelper
import com.prisanex.utils.WallpaperConstants
import com.prisanex.utils.showToast

import unnamed.PaginationScrollListener

class DailySlideShowActivity :
    WallpaperBaseActivity<ActivityDailySlideShowBinding, DailySlideShowViewModel>(),
    SlideShowListAdapter.OnSlideshowItemClick {

    /**
     * Assigned in setupSlideshow before the switch listener that reads it is attached.
     */
    lateinit var pref: WPPref

    override fun getBindingVariable(): Int = 4
    override fun getLayoutId(): Int = com.nitro.launcher.R.layout.activity_daily_slide_show
    /**
     * ViewModelProviders keeps one ViewModel per activity store, so repeated calls return the same
     * instance. The factory and repository built here are used only when no instance exists yet.
     */
    override fun getViewModel(): DailySlideShowViewModel =
        ViewModelProviders.of(
            this,
            DailySlideShowViewModelFactory(
                WallpaperRepositoryImpl(
                    FileManager(this),
                    WPPref(this)
                )
            )
        ).get(DailySlideShowViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setupSlideShowImages()
        setupSlideshow()
        setupObservers()
    }

    private fun setupObservers() {
        getViewModel().noInternet.observe(this, Observer {
            // A null content ends the callback with no change to the views.
            val hasNoInternet = it.getContentIfNotHandled() ?: return@Observer
            // Only a true value changes the views. The button hides and the notice shows, and
            // nothing here restores them.
            if (hasNoInternet) {
                showToast("No internet connection found")
                layout.btnSetWallpaper.visibility = View.INVISIBLE
                layout.tvNoInternet.visibility = View.VISIBLE
            }
        })

        getViewModel().toastMessageObserver.observe(this, Observer { message ->
            message.getContentIfNotHandled()?.let { showToast(it) }
        })
    }

    private fun setupSlideshow() {
        pref = WPPref(this)
        // The initial state is set before the listener is attached, so restoring it does not apply
        // or stop the slideshow.
        layout.swTurnOnSlideshow.isChecked = pref.isSlideShowApplied()
        layout.swTurnOnSlideshow.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (pref.hasSlideshowImages()) {
                    getViewModel().applySlideshow()
                    // Handler() binds to the main thread's looper, so scheduling and the toast run
                    // there 600 ms after applySlideshow is requested.
                    Handler().postDelayed({
                        SlideshowHelper.scheduleSlideshow(applicationContext)
                        showToast("Slideshow turned on")
                    }, 600)
                } else {
                    // Unchecking here re-enters this listener with isChecked false, so the stop branch
                    // also runs.
                    findViewById<Switch>(R.id.swTurnOnSlideshow).isChecked = false
                    showToast("Please set slideshow image and try again")
                }


            } else {
                getViewModel().stopSlideshow()
                SlideshowHelper.stopSlideshow(applicationContext)
                showToast("Slideshow turned off")
            }
        }
    }

    private fun setToolbar() {
        layout.myToolbar.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = "Choose Slideshow"
            it.setNavigationOnClickListener { onBackPressed() }
        }
    }

    /**
     * Created in setupSlideShowImages during onCreate, before any adapter callback such as
     * onSlideshowImageClick can reach this activity.
     */
    private lateinit var slideShowListAdapter: SlideShowListAdapter
    private fun setupSlideShowImages() {
        slideShowListAdapter = SlideShowListAdapter(this)
        layout.apply {
            rvDailySlideShow.let {
                it.layoutManager =
                    LinearLayoutManager(this@DailySlideShowActivity, LinearLayoutManager.VERTICAL, false)
                it.adapter = slideShowListAdapter
            }

            // Each time the listener calls loadMoreItems, the next page is requested from the
            // ViewModel.
            rvDailySlideShow.addOnScrollListener(object : PaginationScrollListener() {
                override fun loadMoreItems() {
                    this@DailySlideShowActivity.getViewModel().loadMoreImages()
                }
            })
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    companion object {
        fun start(context: Context) {
            Intent(context, DailySlideShowActivity::class.java).also {
                context.startActivity(it)
            }
        }
    }

    /**
     * The ViewModel records the clicked image first, so the rebind of that row and the enabling of
     * save both see the new state.
     */
    override fun onSlideshowImageClick(position: Int, imageId: String) {
        getViewModel().imageClicked(imageId)
        slideShowListAdapter.notifyItemChanged(position)
        getViewModel().enableSaveSlideshow()
    }

    override fun onChooseFromGallery() {
        openGallery()
    }

    private fun openGallery() {
        // Below API 23 storage access is granted at install time, so the chooser opens straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                launchChooser()
            } else {
                // The rationale check returns false both before any request and after the user chose
                // not to be asked again, so the first request is remembered; only after it does a
                // false answer show the dialog pointing to app settings instead of a request.
                val storagePrefs = getPreferences(Context.MODE_PRIVATE)
                // Trace: the first tap has the flag false, so it requests. After a denial the
                // rationale is true, so it requests again. After "don't ask again" the flag is
                // true and the rationale is false, so the dialog is shown instead.
                if (!storagePrefs.getBoolean("storage_permission_asked", false) ||
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The flag is written before the request, so even a request that is cancelled
                    // counts as asked.
                    storagePrefs.edit().putBoolean("storage_permission_asked", true).apply()
                    showPermissionRequest()
                } else {
                    AlertDialog.Builder(this).create().also { dialog ->
                        dialog.setTitle("Permission required")
                        dialog.setMessage("Read storage permission is required to select images from gallery.")
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", { di, _ -> di.dismiss() })
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "SETTINGS", { di, _ ->
                            di.dismiss()
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // The settings screen opens as its own task rather than on top of
                                // this activity's stack.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // A "package" URI with this app's name opens its own details page,
                                // where the user can grant storage access by hand.
                                data = Uri.fromParts("package", packageName, null)
                                this@DailySlideShowActivity.startActivity(this)
                            }
                        })

                        dialog.show()
                    }
                }
            }
        } else {
            launchChooser()
        }
    }

    /**
     * The result is only passed to the superclass; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun launchChooser() {
        ImageGalleryActivity.start(this)
    }

    private fun showPermissionRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code must match the one handled in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), WallpaperConstants.REQUEST_READ_EXTERNAL_STORAGE)
        }
    }

    private fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            // Reads the current grant state rather than the result of any request.
            this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The permission is checked again instead of reading grantResults. This way a cancelled
        // request, which brings empty arrays, is still judged correctly.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            WallpaperConstants.REQUEST_READ_EXTERNAL_STORAGE -> {
                if (hasStoragePermission()) {
                    launchChooser()
                } else {
                    // A denial here only explains the problem. The settings link appears on a
                    // later tap, once the rationale check returns false.
                    AlertDialog.Builder(this).create().also { dialog ->
                        dialog.setTitle("Permission required")
                        dialog.setMessage("this feature is unavailable because this feature requires read storage permission.")
                        dialog.setButton(
                            DialogInterface.BUTTON_NEUTRAL,
                            "OK",
                            { di, _ -> di.dismiss() })
                        dialog.show()
                    }
                }
            }
        }
    }
}
