/*
 * Fast-scroll app drawer list that hides itself and shows an optional empty view while its adapter
 * has no items, and tells its container when it may scroll. The index bar is styled once at
 * construction. setAdapter registers the observer and runs it immediately; an empty view set
 * afterwards only takes effect on the adapter's next full change notification.
 */
package com.cyrovel.launcher.custom

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.customview.index_recycler.IndexFastScrollRecyclerView
import com.nitro.launcher.R

class VerticalAppDrawerRecyclerView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : IndexFastScrollRecyclerView(context, attrs, defStyle) {

    companion object {
        const val TAG = "VerticalAppDrawer"
    }

    private var emptyView: View? = null;

    init {
        setIndexTextSize(14)
        setIndexBarColor(android.R.color.transparent)
        setPreviewVisibility(false)
        setIndexBarStrokeColor(android.R.color.transparent)
        setIndexBarTransparentValue(0F)
        setIndexbarMargin(16F)
        setIndexBarHighLightTextVisibility(true)
        setIndexBarTextColor(R.color.index_bar_text_color)
        setIndexbarHighLightTextColor(android.R.color.white)
    }

    private val emptyObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            // Only full-change notifications run this check; with no adapter or no empty view it
            // leaves visibility alone.
            override fun onChanged() {
                super.onChanged()
                val adapter = adapter
                val emptyView = emptyView
                if (adapter != null && emptyView != null) {
                    if (adapter.itemCount == 0) {
                        emptyView.visibility = VISIBLE
                        visibility = GONE
                    } else {
                        emptyView.visibility = GONE
                        visibility = VISIBLE
                    }
                }
            }
        }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        // Runs the check at once so an already empty adapter shows the empty view without waiting
        // for a notification.
        emptyObserver.onChanged()
    }

    fun setEmptyView(view: View) {
        emptyView = view
    }

    fun shouldContainerScroll(ev: MotionEvent?): Boolean {
        // The container may scroll only when the list is not intercepting the touch
        // and its first item is completely visible.
        val layoutManager = layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            Log.d(
                "TAG",
                "shouldContainerScroll: " + layoutManager.findFirstCompletelyVisibleItemPosition()
            )
            // Example: with item 0 fully visible and no interception it returns true; after
            // scrolling so item 3 is first it returns false.
            return !onInterceptTouchEvent(ev) && layoutManager
                .findFirstCompletelyVisibleItemPosition() == 0
        }
        return false
    }
}
