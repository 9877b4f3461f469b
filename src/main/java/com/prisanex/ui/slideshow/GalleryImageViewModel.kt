/*
 * Holds the state of a screen where the user picks device images for a gallery slideshow. On
 * creation it reads the saved slideshow from the repository, then collects images from the device
 * and marks those already saved as selected. Clicks flip the selection flag directly on the loaded
 * models. setSlideshow converts the selected models to SlideshowImage records, stores them as JSON
 * through the repository, clears hasChanges and posts a toast event.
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GalleryImageViewModel(
    private val ssRepo: WallPaperRepository
) : ViewModel() {

    val images = MutableLiveData<List<GalleryModel>>()
    private val _applySlideshow = MutableLiveData<Event<String>>()
    val selectedImages = MutableLiveData<List<SlideshowImage>>()
    /**
     * Starts false; enableSaveSlideshow sets it true and setSlideshow sets it back to false.
     */
    var hasChanges = MutableLiveData(false)

    val applySlideshow: LiveData<Event<String>>
        get() = _applySlideshow

    /**
     * The saved slideshow is loaded first because the marking step in getImagesFromDevice reads
     * selectedImages.
     */
    init {
        loadSelectedImages()
        getImagesFromDevice()
    }

    private val _toastMessages = MutableLiveData<Event<String>>()
    val toastMessageObserver: LiveData<Event<String>>
        get() = _toastMessages

  private fun loadSelectedImages(){
      selectedImages.value = ssRepo.getGallerySlideshow()
  }

    private fun getImagesFromDevice() {
        // Collection runs in viewModelScope and stops when the ViewModel is cleared; a null flow
        // from the repository leaves images unset.
        viewModelScope.launch {
            ssRepo.getImagesFromDevice()
                ?.collect {
                    when (it) {
                        is Result.Success -> {
                            val data = it.data
                            // Mark images that are already part of the saved slideshow; one no longer on
                            // the device has nothing to mark.
                            selectedImages.value?.forEach { slide ->
                                data?.find { img -> img.id == slide.id }?.isSelected = true
                            }
                            images.value = data
                        }
                        is Result.Error -> {

                        }
                        is Result.Loading -> {

                        }

                    }
                }
        }
    }

    /**
     * Both write a slideshow source value and reset the last slideshow time to 0L, this one with 1
     * and stopSlideshow with 0.
     */
    private fun applySlideshow() {
        viewModelScope.launch {
            ssRepo.setSlideshowFrom(1)
            ssRepo.setLastSlideShowTime(0L)
        }
    }

    private fun stopSlideshow() {
        viewModelScope.launch {
            ssRepo.setSlideshowFrom(0)
            ssRepo.setLastSlideShowTime(0L)
        }
    }

    /**
     * The flag is flipped on the matching model object itself, so the list held by images stays
     * the same reference.
     */
    fun imageClicked(id: String) {
            images.value?.find { s -> s.id == id }!!.isSelected = !images.value?.find { s -> s.id == id }!!.isSelected!!
    }

    fun setSlideshow(v: View) {
        // For three loaded images with only the second selected, this yields one SlideshowImage
        // holding that image's id, 2 and its data.
        selectedImages.value = images.value?.filter { it.isSelected!! }?.map { SlideshowImage(it.id, 2,it.data) }
        val json = Gson().toJson(selectedImages.value)
        ssRepo.saveGallerySlideshow(json)
     hasChanges.value = false

        // The message goes out through _toastMessages and is observed through the read-only
        // toastMessageObserver.
        _toastMessages.value = Event("Images Saved.")
    }

    fun enableSaveSlideshow() {
        hasChanges.value = true
    }
}
