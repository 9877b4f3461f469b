/*
 * Shows gallery images in a RecyclerView grid-like list where each cell is half the real screen
 * width and selection is shown by a checkbox plus an inset around the image. ListAdapter compares
 * submitted lists of GalleryModel by id for identity and by equality for content, so only changed
 * rows are rebound. Each bind loads the image with Glide behind a spinning progress placeholder.
 * Taps are forwarded with position and id to the listener, which decides what selection changes
 * follow.
 */
package com.prisanex.ui.slideshow

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cyrovel.launcher.utils.px
import com.android.launcher3.databinding.ItemGalleryImageBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prisanex.BaseViewHolder
import com.prisanex.GlideApp
import com.prisanex.utils.getCircularProgressDrawable

class GalleryImageListAdapter(
    val listener: OnGalleryItemClick
) : ListAdapter<GalleryModel, BaseViewHolder>(DIFF_CALLBACK) {

    /**
     * Each inflated binding is wrapped in the inner holder, which reads the adapter's current list
     * through getItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemBinding = ItemGalleryImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GalleryItemViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    inner class GalleryItemViewHolder(val viewBinding: ItemGalleryImageBinding) :
        BaseViewHolder(viewBinding.root) {
        override fun onBind(position: Int) {
            val item = getItem(position)
            val context = viewBinding.imageView.context
            val circularProgressDrawable = context.getCircularProgressDrawable()
            circularProgressDrawable.start()

            // Real metrics include the system bars, so the cell width comes from the full physical
            // width: a 1080-pixel display gives 540 minus 24.px.
            val display =
                (viewBinding.root.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val outMetrics = DisplayMetrics()
            display?.getRealMetrics(outMetrics)
            val width: Int = outMetrics.widthPixels
            viewBinding.bgImg.layoutParams.width = (width / 2) - 24.px

            // isSelected is nullable on the model, and both the checkbox and the margin choice
            // below read it.
            viewBinding.chkSelected.isChecked = item.isSelected!!

            val layoutParams = viewBinding.imageView.layoutParams as ViewGroup.MarginLayoutParams

            // Selected images get a 10.px inset on every side so the background shows around them;
            // the else branch resets margins to 0 because recycled holders would otherwise keep
            // the inset from an earlier selected item.
            if (item.isSelected!!) {

                layoutParams.marginStart = 10.px
                layoutParams.topMargin = 10.px
                layoutParams.marginEnd = 10.px
                layoutParams.bottomMargin = 10.px

            }else{
                layoutParams.marginStart = 0
                layoutParams.topMargin = 0
                layoutParams.marginEnd = 0
                layoutParams.bottomMargin = 0
            }


            // The progress drawable started above is shown until the image at item.data loads;
            // AUTOMATIC lets Glide decide what to keep in its disk cache.
            GlideApp.with(viewBinding.imageView)
                .load(item.data)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(circularProgressDrawable)
                .into(viewBinding.imageView)

            // The position is the one captured at bind time, passed along with the item's id.
            viewBinding.root.setOnClickListener {
                listener.onImageClick(position, item.id)
            }
        }
    }

    interface OnGalleryItemClick {
        fun onImageClick(position: Int, imageId: String)
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<GalleryModel> =
            object : DiffUtil.ItemCallback<GalleryModel>() {
                // Equal ids mean the same row, so a reordered list moves rows instead of
                // rebuilding them.
                override fun areItemsTheSame(
                    oldItem: GalleryModel, newItem: GalleryModel
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                // Uses GalleryModel's equals, so a row is rebound only when that equality reports
                // a difference.
                override fun areContentsTheSame(
                    oldItem: GalleryModel, newItem: GalleryModel
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
