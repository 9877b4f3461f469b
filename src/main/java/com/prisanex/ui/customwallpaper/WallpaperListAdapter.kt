package com.prisanex.ui.customwallpaper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.android.launcher3.databinding.ItemWallpaperImageBinding
import com.android.launcher3.databinding.ItemWallpapersHeaderBinding
import com.prisanex.BaseViewHolder
import com.prisanex.GlideApp
import com.prisanex.ui.slideshow.DailySlideShowActivity
import com.prisanex.ui.slideshow.UnSplashImage
import com.prisanex.utils.WallpaperConstants
import com.prisanex.utils.getCircularProgressDrawable

/**
 * The choose-wallpaper screen's list, told apart by id. Position 0 is the header: the daily slideshow tile beside the
 * first wallpaper; every later position is one wallpaper. A wallpaper opens the cropper, which sets it.
 */
class WallpaperListAdapter : ListAdapter<UnSplashImage, BaseViewHolder>(DIFF_CALLBACK) {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UnSplashImage>() {
            override fun areItemsTheSame(oldItem: UnSplashImage, newItem: UnSplashImage) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: UnSplashImage, newItem: UnSplashImage) = oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) HeaderViewHolder(ItemWallpapersHeaderBinding.inflate(inflater, parent, false))
        else WallpaperViewHolder(ItemWallpaperImageBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    inner class HeaderViewHolder(val viewBinding: ItemWallpapersHeaderBinding) : BaseViewHolder(viewBinding.root) {
        override fun onBind(position: Int) {
            viewBinding.slideshowTile.setOnClickListener { DailySlideShowActivity.start(it.context) }
            val image = getItem(position)
            // A zero height marks the offline row, which has no picture.
            viewBinding.imageView.visibility = if (image.height == 0) View.INVISIBLE else View.VISIBLE
            if (image.height != 0) show(viewBinding.imageView, image)
        }
    }

    inner class WallpaperViewHolder(val viewBinding: ItemWallpaperImageBinding) : BaseViewHolder(viewBinding.root) {
        override fun onBind(position: Int) {
            show(viewBinding.imageView, getItem(position))
        }
    }

    private fun show(imageView: ImageView, image: UnSplashImage) {
        val progress = imageView.context.getCircularProgressDrawable()
        progress.start()
        GlideApp.with(imageView).load(image.urls.small).placeholder(progress).into(imageView)
        imageView.setOnClickListener {
            it.context.startActivity(CropImageActivity.getCropperIntent(it.context, image.links.download, WallpaperConstants.PAGE_WALLPAPER))
        }
    }
}
