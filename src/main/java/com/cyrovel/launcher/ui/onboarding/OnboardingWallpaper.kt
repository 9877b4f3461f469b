/*
 * Onboarding page where the user chooses between the bundled launcher wallpaper and the device's
 * current wallpaper, storing the choice in the activity-scoped OnboardingViewModel's
 * launcherWallpaperSelected flag. When the page becomes visible, it checks the storage read
 * permission. Without that permission it shows the no-permission panel and requests it. Once the
 * permission is granted, it previews the current system wallpaper. Tapping either card swaps the
 * selected and unselected backgrounds, label colours and cover overlays between the two cards.
 * Private helpers apply the bundled image as the wallpaper and end onboarding by starting
 * AccelLauncher.
 */
package com.cyrovel.launcher.ui.onboarding

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.nitro.launcher.R
import kotlinx.android.synthetic.main.onboarding_wallpaper.view.*
import java.io.IOException

class OnboardingWallpaper : Fragment(),View.OnClickListener {

    /**
     * Holds one permission, so grantResults[0] in the result callback refers to it.
     */
    private var permissionList = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Callbacks carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 204
    private lateinit var onboardingViewModel: OnboardingViewModel
    private lateinit var accelPreference: AccelPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accelPreference = AccelPreference.getInstance(requireContext())
        // Scoped to the hosting activity, so every caller that asks the same activity for this
        // ViewModel sees the same launcherWallpaperSelected value.
        onboardingViewModel = ViewModelProviders.of(requireActivity()).get(OnboardingViewModel::class.java)
    }
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.onboarding_wallpaper, viewGroup, false)
    }

    fun askPermissions() {
        requestPermissions(permissionList, PERMISSION_REQUEST_CODE)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == PERMISSION_REQUEST_CODE){
            // An empty grantResults array means the request was interrupted, so it is treated like
            // a denial and the no-permission panel stays visible.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requireView().nopermission.visibility = View.GONE
                requireView().currentCard.visibility=View.VISIBLE
                val wallpaperManager = WallpaperManager.getInstance(context)
                // This reads the live system wallpaper, which is why the preview is shown only
                // after the permission is granted.
                val wallpaperDrawable = wallpaperManager.drawable
                requireView().imagecurrent.setImageDrawable(wallpaperDrawable)
            }
        }
    }
    fun hasPermission(permission: String) : Boolean{
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true
        // Returns false when the fragment is not attached and context is null.
        return (context != null && context!!.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    }
    /**
     * Serves as the "page became current" hook. Each time the page turns visible it either
     * requests permission or refreshes the preview.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if(menuVisible){
            if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                requireView().nopermission.visibility = View.VISIBLE
                requireView().currentCard.visibility = View.GONE
                askPermissions()
            }  else {
                requireView().currentCard.visibility=View.VISIBLE
                val wallpaperManager = WallpaperManager.getInstance(context)
                val wallpaperDrawable = wallpaperManager.drawable
                requireView().imagecurrent.setImageDrawable(wallpaperDrawable)
            }
        }
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupViews(view)
    }
    private fun setupViews(view:View) {
        // Label text is the application short name followed by " Wallpaper".
        view.accelW.text =  getString(R.string.application_short_name) + " Wallpaper"
        requireView().recWallaper.setImageResource(R.drawable.wall)
        // Selecting the suggested (launcher) wallpaper
        requireView().recWallaper.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // setBackgroundResource can reset padding to the drawable's own padding.
                // Re-applying layoutCurrent's bottom padding on all sides keeps both cards equally
                // inset.
                val paddingD = requireView().layoutCurrent.paddingBottom
                requireView().layoutSuggested.setBackgroundResource(R.drawable.wallpaperselected)
                requireView().layoutSuggested.setPadding(paddingD, paddingD, paddingD, paddingD);
                requireView().layoutCurrent.setBackgroundResource(R.drawable.wallpaperunselected)
                requireView().layoutCurrent.setPadding(paddingD, paddingD, paddingD, paddingD);
                // true means the bundled launcher wallpaper is the chosen one.
                onboardingViewModel.launcherWallpaperSelected = true
                context.run {
                    this?.resources?.getColor(R.color.primaryColor)?.also {
                        requireView().accelW.setTextColor(it)
                    }
                }
                context.run {
                    this?.resources?.getColor(R.color.gray)?.also {
                        requireView().currentW.setTextColor(it)
                    }
                }

                // Overlay visibility is the exact opposite of what the current-wallpaper handler
                // sets, so only one cover is shown at a time.
                requireView().coverCW.visibility=View.VISIBLE
                requireView().coverAW.visibility=View.GONE

            }

        })
        // Keeping the current wallpaper, which needs storage permission to show it
        requireView().layoutCurrent.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // Without permission, a tap only requests it. The card is not selected until the
                // user taps it again after granting.
                if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    askPermissions()
                }else {

                    val paddingD = requireView().layoutCurrent.paddingBottom
                    requireView().layoutCurrent.setBackgroundResource(R.drawable.wallpaperselected)
                    requireView().layoutCurrent.setPadding(paddingD, paddingD, paddingD, paddingD);
                    requireView().layoutSuggested.setBackgroundResource(R.drawable.wallpaperunselected)
                    requireView().layoutSuggested.setPadding(paddingD, paddingD, paddingD, paddingD);
                    context.run {
                        this?.resources?.getColor(R.color.gray)?.also {
                            requireView().accelW.setTextColor(it)
                        }
                    }
                    context.run {
                        this?.resources?.getColor(R.color.primaryColor)?.also {
                            requireView().currentW.setTextColor(it)
                        }
                    }
                    requireView().coverCW.visibility = View.GONE
                    requireView().coverAW.visibility = View.VISIBLE
                    // false records that the user keeps the existing wallpaper.
                    onboardingViewModel.launcherWallpaperSelected = false
                }
            }

        })
    }

    private fun onOnboardingFinish() {
        // Marks the first run as done in preferences before leaving onboarding.
        accelPreference.setFirstRun(false)
        val iLauncher = Intent(context, AccelLauncher::class.java)
        // Extra lets AccelLauncher tell that it was opened from onboarding.
        iLauncher.putExtra("from_onboarding", true)
        startActivity(iLauncher)
        // Finishing the hosting activity keeps Back from returning to onboarding.
        requireActivity().finish()
    }
    companion object{
        fun newInstance() : OnboardingWallpaper{
            return OnboardingWallpaper()
        }
    }

    override fun onClick(v: View?) {
    }
    // Scales the bundled wallpaper to the wallpaper manager's desired size and applies it
    private fun setWallpaper() {
        val displaymetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrics)
        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels
        val mWallpaperManager = WallpaperManager.getInstance(activity)
        // The manager may report a different desired size than the one suggested, so the bitmap is
        // scaled to the values read back. For example, a 1080x2340 display suggests 1080x2340, and
        // the bitmap takes whatever minimums are then returned.
        mWallpaperManager.suggestDesiredDimensions(width, height)
        val desiredwidth = mWallpaperManager.desiredMinimumWidth
        val desiredheight = mWallpaperManager.desiredMinimumHeight
        var mbitmap = BitmapFactory.decodeResource(resources, R.drawable.wall)
        // Both dimensions are stretched independently, so the aspect ratio changes whenever it
        // differs from the source image.
        mbitmap = Bitmap.createScaledBitmap(mbitmap, desiredwidth, desiredheight, true)
        try {
            mWallpaperManager.setBitmap(mbitmap)
        }catch (ex:IOException){
            ex.printStackTrace()
        }
    }


}
