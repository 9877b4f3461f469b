/*
 * Builds whichever ViewModel is requested by reflectively calling its constructor that takes a
 * WallPaperRepository and passing in repo.
 */
package com.prisanex.ui.customwallpaper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.prisanex.WallPaperRepository

class ChooseWallpaperViewModelFactory(val repo: WallPaperRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(WallPaperRepository::class.java).newInstance(repo)
    }
}
