/*
 * Shows feed items in a RecyclerView. Each row is a data-bound layout whose thumbnail is loaded
 * with Glide. Tapping the row or its show-more button logs an analytics event and opens the item's
 * link with a view intent. updateList swaps in the whole list and redraws every row.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.model.FeedItemModel
import com.cyrovel.launcher.utils.CustomFirebaseAnalytics
import com.android.launcher3.databinding.FeedItemBinding
import com.bumptech.glide.Glide
import com.nitro.launcher.R

class FeedAdapter(val context: Context) :
    RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {
    /**
     * Replaced wholesale by updateList. It starts empty, so getItemCount is 0 before the first
     * update.
     */
    var listOfFeed: List<FeedItemModel> = mutableListOf()
    /**
     * Overwritten on every onCreateViewHolder, so it only holds the most recently inflated row;
     * each holder keeps its own binding.
     */
    lateinit var binding: FeedItemBinding
    var customFirebaseAnalytics = CustomFirebaseAnalytics(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.feed_item, parent, false)
        return FeedViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return listOfFeed.size
    }

    fun updateList(listOfFeed: List<FeedItemModel>) {
        this.listOfFeed = listOfFeed
        // There is no diffing, so every visible row is rebound after a swap.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        holder.bind(listOfFeed[position])
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Every position gets its own view type, so holders are not shared between items
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class FeedViewHolder(
        private val binding: FeedItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: FeedItemModel) {
            binding.model = model
            // The show-more button and the whole row both lead to gotoLink with the same link.
            binding.showmore.setOnClickListener { gotoLink(model.link.orEmpty()) }
            binding.root.setOnClickListener { gotoLink(model.link.orEmpty()) }
            // With no thumbnail, the launcher icon is loaded instead; the same icon also shows
            // while a thumbnail downloads.
            Glide.with(context)
                .load(model.mediaContent?.thumbnail ?: R.drawable.ic_launcher)
                .fitCenter()
                .placeholder(R.drawable.ic_launcher)
                .into(binding.imageView)
        }

        private fun gotoLink(link: String) {
            customFirebaseAnalytics.logFeedShowMore()
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // NEW_TASK lets the intent start from the adapter's Context even when that Context is
            // not an Activity.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
    }
}
