package com.prisanex.ui.customwallpaper

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.launcher3.databinding.ActivityChooseWallpaperBinding
import com.nitro.launcher.R
import com.prisanex.WPPref
import com.prisanex.WallpaperBaseActivity
import com.prisanex.WallpaperRepositoryImpl
import com.prisanex.utils.FileManager
import com.prisanex.utils.showToast
import unnamed.PaginationScrollListener

/**
 * The launcher's wallpaper screen, which the system's wallpaper picker lists (SET_WALLPAPER): the daily slideshow
 * tile and the online wallpapers, a tap on one opening the cropper that sets it.
 */
class ChooseWallpaperActivity : WallpaperBaseActivity<ActivityChooseWallpaperBinding, ChooseWallpaperViewModel>() {

    override fun getBindingVariable(): Int = 4
    override fun getLayoutId(): Int = R.layout.activity_choose_wallpaper
    override fun getViewModel(): ChooseWallpaperViewModel =
        ViewModelProviders.of(this, ChooseWallpaperViewModelFactory(WallpaperRepositoryImpl(FileManager(this), WPPref(this))))
            .get(ChooseWallpaperViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(layout.myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Choose Wallpaper"
        layout.rveWallpapers.layoutManager = LinearLayoutManager(this)
        layout.rveWallpapers.adapter = WallpaperListAdapter()
        layout.rveWallpapers.addOnScrollListener(object : PaginationScrollListener() {
            override fun loadMoreItems() {
                getViewModel().loadMoreWallpapers()
            }
        })
        getViewModel().noInternet.observe(this, Observer {
            if (it.getContentIfNotHandled() == true) {
                showToast("No internet connection found")
                layout.tvNoInternet.visibility = View.VISIBLE
            }
        })
    }
}
