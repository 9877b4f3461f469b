/*
 * Supplies ViewModels by calling the requested class's public constructor that takes a
 * WallPaperRepository, passing in the shared repo.
 */
package com.prisanex.ui.customwallpaper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.prisanex.WallPaperRepository

class GalleryImageViewModelFactory(val repo: WallPaperRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(WallPaperRepository::class.java)
            .newInstance(repo)
    }
}
