/*
 * Hosts the onboarding pager, its circle indicator and a next button that shows only from the
 * fourth page on. On the last page the button asks for four runtime permissions on API 23 and up,
 * or finishes at once below that. A non-empty permission result ends onboarding. That clears the
 * first-run flags, sets the bundled wallpaper if the view model says so, and opens AccelLauncher.
 * Back steps to the previous page instead of leaving.
 */
package com.cyrovel.launcher.ui.onboarding

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.android.launcher3.Utilities
import com.nitro.launcher.R

import java.io.IOException

import kotlinx.android.synthetic.main.activity_onboarding.*

import me.relex.circleindicator.CircleIndicator

class OnboardingActivity : AppCompatActivity() {

    /**
     * Activity-scoped, so it survives configuration changes; only launcherWallpaperSelected is
     * read here.
     */
    private lateinit var onBoardingViewModel: OnboardingViewModel
    lateinit var onBoardingPagerAdapter: OnBoardingPagerAdapter
    private lateinit var accelPreference: AccelPreference

    private var permissionList = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val PERMISSION_REQUEST_CODE = 204

    @RequiresApi(Build.VERSION_CODES.M)
    fun askPermissions() {
        requestPermissions(permissionList, PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result means the request was cancelled, so the user stays on the last page;
            // otherwise onboarding ends whether or not each permission was granted.
            if (grantResults.isNotEmpty()) {

                onOnboardingFinish()
            }
        }
    }

    /**
     * Flags are written before the launcher starts so it does not see a first run. finish() keeps
     * back from returning here.
     */
    private fun onOnboardingFinish() {

        accelPreference.apply {
            setFirstRun(false)
            setSecondPageRemoved(false)
        }
        // Runs on the main thread and completes before the launcher is started.
        if(onBoardingViewModel.launcherWallpaperSelected) {
            setWallpaper()
        }
        val intent = Intent(this@OnboardingActivity, AccelLauncher::class.java)
        intent.putExtra("from_onboarding", true)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        makeStatusbarTransparent()

        onBoardingViewModel =
            ViewModelProviders.of(this).get(OnboardingViewModel::class.java)
        accelPreference = AccelPreference.getInstance(this)

        onBoardingPagerAdapter = OnBoardingPagerAdapter(supportFragmentManager, this)
        onboarding_view_pager.adapter = onBoardingPagerAdapter
        // With six pages this keeps every page created and alive at once.
        onboarding_view_pager.offscreenPageLimit = 6
        val indicator = findViewById<CircleIndicator>(R.id.indicatorCircle)
        indicator.setViewPager(onboarding_view_pager)
        val nextButton = findViewById<LinearLayout>(R.id.next_button)
        nextButton.setOnClickListener {
            // Index 5 of 6 is the last page; any earlier page just advances.
            if(onboarding_view_pager.currentItem == onBoardingPagerAdapter.count - 1) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    askPermissions()
                }
                else{
                    onOnboardingFinish()
                }
            } else {
                nextPage(nextButton)
            }
        }

        // Starts hidden because onPageSelected does not fire for the initial page 0.
        nextButton.visibility = View.GONE
        onboarding_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Shown on pages 3, 4 and 5 (Drawer, Wallpaper, Permission); earlier pages are
                // left by swiping.
                if (position > 2) {
                    nextButton.visibility = View.VISIBLE
                } else {
                    nextButton.visibility = View.GONE
                }
            }

        })
        // Lets the indicator redraw its dots if the adapter's data changes.
        onBoardingPagerAdapter.registerDataSetObserver(indicator.dataSetObserver)
    }

    /**
     * Advances one page with animation, but only when called with the next button; on the last
     * page it does nothing.
     */
    fun nextPage(view: View) {
        if (view.id == R.id.next_button) {
            val currentPagerItem = findViewById<ViewPager>(com.android.launcher3.R.id.onboarding_view_pager).currentItem
            if (currentPagerItem < onBoardingPagerAdapter.count - 1) {
                onboarding_view_pager.setCurrentItem(onboarding_view_pager.currentItem + 1, true)
            }
        }
    }

    /**
     * Same one-page advance as nextPage, without the view check.
     */
    fun start() {
        val currentPagerItem = findViewById<ViewPager>(com.android.launcher3.R.id.onboarding_view_pager).currentItem
        if (currentPagerItem < onBoardingPagerAdapter.count - 1) {
            onboarding_view_pager.setCurrentItem(onboarding_view_pager.currentItem + 1, true)
        }
    }

    /**
     * On page 0 this does nothing.
     */
    fun previousPage() {
        if (findViewById<ViewPager>(com.android.launcher3.R.id.onboarding_view_pager).currentItem != 0) {
            onboarding_view_pager.setCurrentItem(onboarding_view_pager.currentItem - 1, true)
        }
    }

    /**
     * Jumps to index 4, the Wallpaper page, skipping the pages between.
     */
    fun skipButton(view: View) {
        if (view.id == R.id.skip_button) {
            onboarding_view_pager.setCurrentItem(4, true)
        }
    }

    /**
     * super is never called, so back cannot close onboarding; on page 0 it is ignored.
     */
    override fun onBackPressed() {
        previousPage()
    }

    private fun makeStatusbarTransparent() {
        // On Oreo and up the status and navigation bar icons turn dark; older versions instead lay
        // content out behind the status bar.
        if (Utilities.ATLEAST_OREO) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * Suggests the screen size as the wallpaper size, then reads back the manager's desired
     * minimums, which may differ. The bundled drawable is scaled to those. An IOException is only
     * logged, so onboarding still finishes.
     */
    private fun setWallpaper(){
        val displayMetrics = DisplayMetrics()
        val display = windowManager?.defaultDisplay
        display?.getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        val mWallpaperManager = WallpaperManager.getInstance(this)
        mWallpaperManager.suggestDesiredDimensions(width,height)
        val desiredWidth = mWallpaperManager.desiredMinimumWidth
        val desiredHeight = mWallpaperManager.desiredMinimumHeight
        val myBitmap = BitmapFactory.decodeResource(resources, R.drawable.wall)
        val scaledBitmap = Bitmap.createScaledBitmap(myBitmap, desiredWidth, desiredHeight, true)
        try {
            mWallpaperManager.setBitmap(scaledBitmap)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
