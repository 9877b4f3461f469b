/*
 * Backs a screen for picking slideshow images. On creation it loads the saved selection from the
 * repository, then fetches the first page of Unsplash images and marks those already saved as
 * selected. The view observes images, selections, offline state and toasts through LiveData.
 * Toggling an image flips its selected flag, and setSlideshow stores the selected images as JSON.
 * applySlideshow and stopSlideshow run repository calls in viewModelScope to switch the slideshow
 * source and reset the last-run time to 0.
 */
package com.prisanex.ui.slideshow

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.prisanex.WallPaperRepository
import com.prisanex.utils.Event
import com.prisanex.utils.Result
import java.net.UnknownHostException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DailySlideShowViewModel(
    private val ssRepo: WallPaperRepository
) : ViewModel() {
    var currentPage = 1
    val slideshowImages = MutableLiveData<List<UnSplashImage>?>()

    private val _applySlideshow = MutableLiveData<Event<String>>()
    val applySlideshow: LiveData<Event<String>>
        get() = _applySlideshow

    val selectedImages = MutableLiveData<List<SlideshowImage>?>()

    private val _noInternet = MutableLiveData<Event<Boolean>>()
    val noInternet: LiveData<Event<Boolean>>
        get() = _noInternet

    var hasChanges : MutableLiveData<Boolean> = MutableLiveData(false)

    private val _toastMessages = MutableLiveData<Event<String>>()
    val toastMessageObserver: LiveData<Event<String>>
        get() = _toastMessages

    init {
         // Saved selections are loaded first so that the fetched results can be matched against
         // them.
         loadSelectedImages()
        getUnSplashImages()
    }

    private fun loadSelectedImages(){
        selectedImages.value = ssRepo.getUnsplashSlideshow()
    }

    fun applySlideshow(){
        viewModelScope.launch {
            ssRepo.startSlideshow()
            ssRepo.setSlideshowFrom(SlideShowSource.UN_SPLASH)
            ssRepo.setLastSlideShowTime(0)
        }
    }

    fun stopSlideshow(){
        viewModelScope.launch {
            ssRepo.stopSlideshow()
            ssRepo.setSlideshowFrom(0)
            ssRepo.setLastSlideShowTime(0)
        }
    }

    private fun getUnSplashImages(){
        viewModelScope.launch {
            ssRepo.getUnSplashWallpapers(currentPage)?.collect {
                if(it is Result.Success) {
                    val resultList = it.data
                    // Each saved image marks the result with the same id as selected. Saved ids
                    // missing from this page are skipped by the safe call, so saved ids A and C
                    // against a page of A and B mark only A.
                    selectedImages.value?.forEach { image ->
                        resultList?.find {
                            it.id == image.id
                        }?.selected = true
                    }

                    slideshowImages.value = resultList
                    // Only an UnknownHostException leads to the offline state. Other errors leave
                    // the list and the offline flag unchanged.
                    _noInternet.value = Event(false)
                }
                else if (it is Result.Error && it.exception is UnknownHostException){
                    // placeholder entry shown while offline
                    val tempList = mutableListOf(
                        UnSplashImage(
                            "fs", 0, 0,
                            Links(),
                            Urls(),
                            false
                        )
                    )
                    // The single placeholder replaces the whole list rather than appending to it.
                    slideshowImages.value = tempList
                    _noInternet.value = Event(true)
                }
            }
        }
    }

    fun loadMoreImages(){
        // Page 1 is fetched in init, so the first call here requests page 2. The counter is
        // decremented if the fetch fails, so the next call asks for the same page again.
        currentPage += 1
        viewModelScope.launch {
            ssRepo.getUnSplashWallpapers(currentPage)?.collect {
                if(it is Result.Success) {
                    val resultList = it.data
                    selectedImages.value?.forEach { image ->
                        resultList?.find {
                            it.id == image.id
                        }?.selected = true
                    }
                    // The new page is appended after the current items, so the list grows across
                    // calls. If no list exists yet, the value stays null.
                    slideshowImages.value =
                        slideshowImages.value?.plus(resultList)
                }
                else if (it is Result.Error){
                    currentPage -= 1
                }
            }
        }
    }
    fun imageClicked(imageId: String){
        // This flips the flag on the object in place without reassigning the LiveData, so
        // observers are not notified by this call. If the list is null or has no entry with this
        // id, the !! throws a NullPointerException.
        slideshowImages.value?.find { it.id == imageId }!!.selected = !slideshowImages.value?.find { it.id == imageId }!!.selected
    }

    /**
     * Set Slideshow logic
     */
    fun setSlideshow(v: View) {

        selectedImages.value = slideshowImages.value?.filter {
            it.selected
        }?.map {
            // Each selected image becomes a SlideshowImage with its id, the constant 1 and its
            // download link. Unselected images are dropped.
            SlideshowImage(it.id, 1, it.links.download)
        }
        ssRepo.saveUnsplashSlideshow(Gson().toJson(selectedImages.value))
        // Saving clears hasChanges, and enableSaveSlideshow sets it again.
        hasChanges.value = false
        _toastMessages.value = Event("Images Saved.")
    }

    fun enableSaveSlideshow(){
        hasChanges.value = true
    }
}
