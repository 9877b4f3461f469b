package com.prisanex.ui.customwallpaper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisanex.WallPaperRepository
import com.prisanex.ui.slideshow.Links
import com.prisanex.ui.slideshow.UnSplashImage
import com.prisanex.ui.slideshow.Urls
import com.prisanex.utils.Event
import com.prisanex.utils.Result
import java.net.UnknownHostException
import kotlinx.coroutines.launch

/**
 * The wallpapers that the choose-wallpaper screen lists, page by page, as the slideshow screen loads its pictures.
 */
class ChooseWallpaperViewModel(private val wpRepo: WallPaperRepository) : ViewModel() {
    val wallpapers = MutableLiveData<List<UnSplashImage>>()
    private var currentPage = 1

    private val _noInternet = MutableLiveData<Event<Boolean>>()
    val noInternet: LiveData<Event<Boolean>>
        get() = _noInternet

    init {
        loadPage()
    }

    fun loadMoreWallpapers() {
        currentPage += 1
        loadPage()
    }

    private fun loadPage() {
        val page = currentPage
        viewModelScope.launch {
            wpRepo.getUnSplashWallpapers(page).collect {
                if (it is Result.Success) {
                    wallpapers.value = if (page == 1) it.data else wallpapers.value?.plus(it.data)
                } else if (it is Result.Error && it.exception is UnknownHostException && page == 1) {
                    // A photo-less first row (height 0) keeps the header's slideshow tile.
                    wallpapers.value = listOf(UnSplashImage("fs", 0, 0, Links(), Urls(), false))
                    _noInternet.value = Event(true)
                }
            }
        }
    }
}
