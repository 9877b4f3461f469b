/*
 * Holds the data binding adapters that let layout XML set view visibility, load images and fill
 * RecyclerView lists. Each function is @JvmStatic so the generated binding code can call it as a
 * static method, and the string in @BindingAdapter is the attribute name a layout uses. Image
 * attributes go through Glide: setFirebaseRef picks the source by path prefix, so Storage paths,
 * picsum URLs and other URLs each get their own caching and placeholder. The list adapters work
 * only once the RecyclerView already holds an adapter of the expected class; a null adapter makes
 * them do nothing, and an adapter of another class makes the cast throw.
 */
package com.prisanex.utils

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.nitro.launcher.R
import com.prisanex.GlideApp
import com.prisanex.ui.customwallpaper.WallpaperListAdapter
import com.prisanex.ui.slideshow.GalleryImageListAdapter
import com.prisanex.ui.slideshow.GalleryModel
import com.prisanex.ui.slideshow.SlideShowListAdapter
import com.prisanex.ui.slideshow.UnSplashImage

object BindingUtils {

    @JvmStatic
    @BindingAdapter("isVisible")
    fun setIsVisible(v: View, isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        v.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("imgSrc")
    fun setImageSrc(imageView: ImageView, imageSrc: String?) {
        // The flat color placeholder shows until Glide finishes the load.
        Glide.with(imageView.context).load(imageSrc).placeholder(
            ColorDrawable(
                ContextCompat.getColor(
                    imageView.context, R.color.settings_background_dark_8dp
                )
            )
        ).into(imageView)
    }

    @JvmStatic
    @BindingAdapter("wp_placeholder")
    fun setFirebaseRef(imageView: ImageView, imageSrc: String) {
        // The spinner must be started or it is drawn frozen.
        val drawable = imageView.context.getCircularProgressDrawable()
        drawable.start()
        // Paths under /wallpapers/ are resolved against the root reference of the default Storage
        // bucket and loaded through GlideApp. DiskCacheStrategy.ALL keeps both the fetched data
        // and the resized result on disk, so the same image shown again avoids another download.
        if (imageSrc.startsWith("/wallpapers/")) {
            val pathReference = Firebase.storage.reference.child(imageSrc)
            GlideApp.with(imageView.context).load(
                pathReference
            ).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).placeholder(drawable).into(imageView)
        } else if (imageSrc.startsWith("/slideshow/")) {
            // Handled exactly like the /wallpapers/ branch.
            val pathReference = Firebase.storage.reference.child(imageSrc)
            GlideApp.with(imageView.context).load(
                pathReference
            ).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).placeholder(drawable).into(imageView)
        } else if (imageSrc.startsWith("https://picsum")) {
            // picsum URLs are loaded directly by URL, with the same spinner and full disk caching.
            GlideApp.with(imageView.context).load(imageSrc).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).placeholder(drawable).into(imageView)
        } else {
            // Any other string is loaded as a plain URL with Glide's default caching and a color
            // placeholder instead of the spinner.
            GlideApp.with(imageView.context).load(imageSrc).placeholder(
                ColorDrawable(
                    ContextCompat.getColor(
                        imageView.context, R.color.settings_background_dark_8dp
                    )
                )
            ).into(imageView)
        }
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun setImageResource(imageView: ImageView, resource: Int){
        // Lets a layout bind android:src to an Int resource id expression.
        imageView.setImageResource(resource)
    }

    @JvmStatic
    @BindingAdapter("list")
    fun addWallpapers(recyclerView: RecyclerView, sources: List<UnSplashImage>?) {
        // A null list is passed straight through to submitList.
        val adapter = recyclerView.adapter as WallpaperListAdapter?
        adapter?.submitList(sources)
    }

    @JvmStatic
    @BindingAdapter("slideshowImages")
    fun addSlideShowImages(recyclerView: RecyclerView, sources: List<UnSplashImage>?) {
        val adapter = recyclerView.adapter as SlideShowListAdapter?
        adapter?.submitList(sources)
    }

    @JvmStatic
    @BindingAdapter("galleryImages")
    fun addGalleryImages(recyclerView: RecyclerView, sources: List<GalleryModel>?) {
        val adapter = recyclerView.adapter as GalleryImageListAdapter?
        adapter?.submitList(sources)
    }
}
