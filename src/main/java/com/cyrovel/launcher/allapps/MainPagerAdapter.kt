/*
 * Keeps the pages as a list of views and uses each view as its own page key.
 */
package com.cyrovel.launcher.allapps

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages that are views: each page added is shown in the order it came.
 */
class MainPagerAdapter : PagerAdapter() {

    private val pages = ArrayList<View>()

    fun addView(view: View?) {
        // A null view is dropped, so it never counts as a page.
        view?.let { pages.add(it) }
    }

    override fun getCount(): Int = pages.size

    /**
     * The view itself is returned as the key, and isViewFromObject then compares it by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        pages[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The view leaves the container but stays in pages, so it can be added again when the
        // pager comes back to it.
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
