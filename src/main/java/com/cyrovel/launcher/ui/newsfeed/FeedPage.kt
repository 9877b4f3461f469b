/*
 * Builds the news feed overlay lazily on the first rightward fling and adds it to the container.
 * The spinner and pull-to-refresh both go through load, which asks FeedViewModel for a feed on a
 * MainScope. Each result shows only if its feed is still selected. hide and isShown let the host
 * handle Back, and destroy cancels all loads.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.launcher3.databinding.NewsFeedBinding
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.nitro.launcher.R
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The launcher's news feed page, over the home screen: a swipe to the right shows it and Back
 * hides it. Its spinner chooses the feed, which loads into the list; a pull loads it again, and an
 * error shows in place of the list.
 */
class FeedPage(private val activity: Activity, private val container: ViewGroup) {

    // The page is made at the first swipe, so the home screen starts without it.
    private val page = lazy { NewsFeedBinding.inflate(activity.layoutInflater, container, false).also(::setUp) }
    /**
     * The first read of binding inflates the page and runs setUp.
     */
    private val binding by page
    private val viewModel = FeedViewModel(activity.applicationContext)
    private val adapter = FeedAdapter(activity)
    private val scope = MainScope()
    private val swipes = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Needs a rightward velocity and more horizontal than vertical travel: a fling from
            // (100, 500) to (400, 600) moves 300 across and 100 down, so it shows the page.
            if (e1 == null || velocityX <= 0 || e2.x - e1.x <= abs(e2.y - e1.y)) return false
            binding.root.visibility = View.VISIBLE
            return true
        }
    })

    /**
     * isInitialized is checked first so that asking whether the page shows does not build it.
     */
    val isShown get() = page.isInitialized() && binding.root.visibility == View.VISIBLE

    private fun setUp(binding: NewsFeedBinding) {
        // The page is added on top of the container's other children.
        container.addView(binding.root)
        binding.newsRecycle.layoutManager = LinearLayoutManager(activity)
        binding.newsRecycle.adapter = adapter
        binding.spinner.adapter = ArrayAdapter.createFromResource(
            activity, R.array.feed_names, android.R.layout.simple_spinner_item
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        // The spinner selects its first feed once the page is first laid out, and loads it then.
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = load(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // A pull reloads whatever feed is selected.
        binding.swipeToRefresh.setOnRefreshListener { load(binding.spinner.selectedItemPosition) }
    }

    /** The home screen's touches: true when they end a swipe to the right, which shows the page. */
    fun onHomeTouch(event: MotionEvent) = !isShown && swipes.onTouchEvent(event)

    /** Hides the page; false when it was not shown. */
    fun hide(): Boolean {
        if (!isShown) return false
        binding.root.visibility = View.GONE
        return true
    }

    /**
     * Cancels every running load; a cancelled MainScope starts no new coroutines, so the page
     * cannot load again afterwards.
     */
    fun destroy() = scope.cancel()

    /** Loads the feed at position; a load that ends after another feed was chosen shows nothing. */
    private fun load(position: Int) {
        scope.launch {
            // The position captured at launch is compared with the current selection on every
            // result, Loading included.
            viewModel.getFeed(scope, position) { if (position == binding.spinner.selectedItemPosition) showResult(it) }
        }
    }

    private fun showResult(result: Resource<List<FeedItemModel>>) {
        // The refresh indicator spins only while the result is Loading; any other result stops it.
        binding.swipeToRefresh.isRefreshing = result is Resource.Loading
        if (result is Resource.Loading) return
        // An error without data empties the list; the message, if any, goes to the empty view,
        // which shows only for errors.
        adapter.updateList(result.data.orEmpty())
        binding.emptyView.text = result.message
        binding.emptyView.visibility = if (result is Resource.Error) View.VISIBLE else View.GONE
    }
}
