/*
 * Calls loadMoreItems when scrolling reaches the list end, then waits for the item count to grow
 * before firing again; needs a LinearLayoutManager.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener() : RecyclerView.OnScrollListener() {
    private var mPreviousTotal = 0

    private var mLoading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager!!.itemCount
        val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        if (mLoading) {
            if (totalItemCount > mPreviousTotal) {
                mLoading = false
                mPreviousTotal = totalItemCount
            }
        }
        // E.g. 20 items, 5 visible, first visible 15: 15 <= 15 triggers a load.
        if (!mLoading && totalItemCount - visibleItemCount
                <= firstVisibleItemPosition) {
            loadMoreItems()
            mLoading = true
        }
    }

    /**
     * After a reset, any nonzero count clears the loading flag on the next scroll.
     */
    fun resetPreviousTotal() { mPreviousTotal = 0 }

    abstract fun loadMoreItems()
}
