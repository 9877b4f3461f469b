/*
 * Shows slideshow wallpaper choices in a RecyclerView. Position 0 is drawn as a header with a
 * gallery picker beside the first image, and every later position is a full-width image card.
 * Lists given to submitList are diffed through DIFF_CALLBACK, and getItemViewType decides which
 * holder onCreateViewHolder builds. On every bind, both holders read the real display width to
 * size their views and inset selected images with a margin. They also load the small URL through
 * Glide and report taps to the OnSlideshowItemClick listener.
 */
package com.prisanex.ui.slideshow

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cyrovel.launcher.utils.getPx
import com.android.launcher3.R
import com.android.launcher3.databinding.ItemSlideshowHeaderBinding
import com.android.launcher3.databinding.ItemSlideshowImageBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prisanex.BaseViewHolder
import com.prisanex.GlideApp
import com.prisanex.utils.getCircularProgressDrawable

/**
 * The list's first element is never shown as a plain card because the header consumes it, so an
 * empty list shows no gallery picker at all.
 */
class SlideShowListAdapter(val listener: OnSlideshowItemClick) :
    ListAdapter<UnSplashImage, BaseViewHolder>(DIFF_CALLBACK) {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1

        /**
         * Items match by id, and an item with the same id rebinds only when == reports that its
         * contents changed.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UnSplashImage>() {
            override fun areItemsTheSame(
                oldItem: UnSplashImage, newItem: UnSplashImage
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: UnSplashImage, newItem: UnSplashImage
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any type other than TYPE_HEADER gets an image card, so only position 0 inflates the
        // header layout.
        val holder: BaseViewHolder = if (viewType != TYPE_HEADER) {

            val viewBinding = ItemSlideshowImageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            SlideshowItemViewHolder(viewBinding)
        } else {
            val viewBinding = ItemSlideshowHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            SlideshowHeaderViewHolder(viewBinding)
        }


        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    inner class SlideshowItemViewHolder(val viewBinding: ItemSlideshowImageBinding) :
        BaseViewHolder(viewBinding.root) {
        override fun onBind(position: Int) {
            val image = getItem(position)





            val circularProgressDrawable = viewBinding.imageView.context.getCircularProgressDrawable()

            circularProgressDrawable.start()
            val windowManager =
                viewBinding.root.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            // getRealMetrics reports the whole display, including system bars. With no display,
            // widthPixels stays 0 and so does the card height.
            display?.getRealMetrics(outMetrics)
            val widthPx = outMetrics.widthPixels

            // Card height keeps the image's aspect ratio at full screen width
            val cardHeight = (image.height.toFloat() / image.width.toFloat()) * widthPx


            // Example: a 4000 wide by 3000 high image on a 1080 px screen gives 3000 / 4000 × 1080
            // = 810 px, truncated by toInt.
            viewBinding.bgImg.layoutParams.height = cardHeight.toInt()
            viewBinding.chkSelected.isChecked = image.selected
            var layoutMp = viewBinding.imageView.layoutParams as ViewGroup.MarginLayoutParams
            // A selected image shrinks inside its card by a 10.getPx() inset on every side. The
            // else branch resets the margins because recycled holders keep the previous item's
            // layout params.
            if (image.selected) {

                layoutMp.marginStart = 10.getPx()
                layoutMp.topMargin = 10.getPx()
                layoutMp.marginEnd = 10.getPx()
                layoutMp.bottomMargin = 10.getPx()
            } else {
                layoutMp.marginStart = 0
                layoutMp.topMargin = 0
                layoutMp.marginEnd = 0
                layoutMp.bottomMargin = 0

            }

            // Glide keys the load on the ImageView, so a load still pending from this holder's
            // previous bind is replaced rather than landing late.
            GlideApp.with(viewBinding.imageView).load(image.urls.small)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(circularProgressDrawable)
                .into(viewBinding.imageView)
            // The click reports the position captured at this bind, together with the image id.
            viewBinding.root.setOnClickListener { listener.onSlideshowImageClick(position, image.id) }
        }

    }

    inner class SlideshowHeaderViewHolder(val viewBinding: ItemSlideshowHeaderBinding) :
        BaseViewHolder(viewBinding.root) {


        override fun onBind(position: Int) {
            // Position is always 0 here, so this is the list's first element.
            val image = getItem(position)


            val circularProgressDrawable = viewBinding.root.context.getCircularProgressDrawable()
            circularProgressDrawable.start()
            val windowManager =
                viewBinding.root.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display?.getRealMetrics(outMetrics)
            val widthPx = outMetrics.widthPixels



            // The gallery picker and the first card each take half the width minus 24.getPx(). For
            // example, a 1080 px screen with getPx returning 72 gives 540 − 72 = 468 px.
            viewBinding.galleryPicker.findViewById<ImageView>(R.id.bgImage).layoutParams.width =
             (widthPx / 2) - 24.getPx()
            viewBinding.firstItem.findViewById<CardView>(R.id.bgImg).layoutParams.width =
                (widthPx / 2) - 24.getPx()
            viewBinding.galleryPicker.setOnClickListener {
                listener.onChooseFromGallery()
            }

            // A zero height marks a placeholder first element. The card is hidden but keeps its
            // space, this bind sets no root click listener, and the gallery picker's click stays
            // active.
            if (image.height == 0) {
                viewBinding.firstItem.visibility = View.INVISIBLE
                return
            }
            // A holder first bound with the placeholder shows its card again for a real image.
            viewBinding.firstItem.visibility = View.VISIBLE

            viewBinding.firstItem.findViewById<CheckBox>(R.id.chkSelected).isChecked = image.selected
            var layoutMp = viewBinding.firstItem.findViewById<ImageView>(R.id.imageView).layoutParams as ViewGroup.MarginLayoutParams
            if (image.selected) {
                layoutMp.marginStart = 10.getPx()
                layoutMp.topMargin = 10.getPx()
                layoutMp.marginEnd = 10.getPx()
                layoutMp.bottomMargin = 10.getPx()
            } else {
                layoutMp.marginStart = 0
                layoutMp.topMargin = 0
                layoutMp.marginEnd = 0
                layoutMp.bottomMargin = 0

            }
            GlideApp.with(viewBinding.firstItem.findViewById<ImageView>(R.id.imageView))
                .load(image.urls.small).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(circularProgressDrawable)
                .into(viewBinding.firstItem.findViewById<ImageView>(R.id.imageView))
            // Taps on the header outside the gallery picker report the first image, while the
            // picker's own listener handles taps on the picker.
            viewBinding.root.setOnClickListener { listener.onSlideshowImageClick(position, image.id) }
        }
    }

    /**
     * Implemented by the host, with one callback for image taps carrying position and id and one
     * for the gallery picker.
     */
    interface OnSlideshowItemClick {
        fun onSlideshowImageClick(position: Int, imageId: String)
        fun onChooseFromGallery()
    }
}
