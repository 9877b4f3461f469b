/*
 * Pager adapter over views that the caller builds and adds. Pages are never recreated, only
 * attached to and detached from the container as the pager asks.
 */
package com.cyrovel.launcher.ui.search

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The pages of the search screen's app tabs, in the order they are added: Recent, Frequently used, Latest. */
class ViewpagerAdaptor : PagerAdapter() {

    private val views = ArrayList<View>()
    /**
     * Titles are indexed by page position, so only the first three added pages have a title.
     */
    private val titles = arrayOf("Recent", "Frequently used", "Latest")

    fun addView(view: View) {
        views.add(view)
        // Tells the pager that getCount changed so it can show the new page.
        notifyDataSetChanged()
    }

    override fun getCount() = views.size

    /**
     * instantiateItem returns the view itself as the page key, hence the identity check.
     */
    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        views[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
