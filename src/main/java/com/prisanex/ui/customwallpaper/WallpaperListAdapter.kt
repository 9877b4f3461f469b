package com.prisanex.ui.customwallpaper

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.prisanex.BaseViewHolder
import com.prisanex.ui.slideshow.UnSplashImage

/**
 * The choose-wallpaper screen's list of wallpapers, told apart by id.
 */
abstract class WallpaperListAdapter : ListAdapter<UnSplashImage, BaseViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UnSplashImage>() {
            override fun areItemsTheSame(oldItem: UnSplashImage, newItem: UnSplashImage) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: UnSplashImage, newItem: UnSplashImage) = oldItem == newItem
        }
    }
}
