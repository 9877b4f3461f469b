package com.prisanex.ui.customwallpaper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prisanex.WallPaperRepository
import com.prisanex.ui.slideshow.UnSplashImage

/**
 * The wallpapers that the choose-wallpaper screen lists.
 */
class ChooseWallpaperViewModel(private val wpRepo: WallPaperRepository) : ViewModel() {
    val wallpapers = MutableLiveData<List<UnSplashImage>>()
}
