/*
 * Lists the search sections in a RecyclerView backed by SearchOrderRecyclerViewAdapter and loaded
 * from AccelPreference. Rows are moved by an ItemTouchHelper that the adapter's rows start through
 * startDragging. onPause writes the adapter's list back and raises the change flag.
 */
package com.cyrovel.launcher.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.preference.AccelPreference
import com.prisanex.utils.setLauncherTheme
import com.nitro.launcher.R

/**
 * The order of the search screen's sections: a row is dragged to its place, its box shows or hides
 * the section. Leaving the screen saves the order and tells the search screen to rebuild.
 */
class SearchSubSettingActivity : AppCompatActivity(), DragListener {

    private lateinit var accelPreference: AccelPreference
    private lateinit var adapter: SearchOrderRecyclerViewAdapter

    /**
     * Drag directions are up and down; swipe directions are 0, so rows cannot be swiped away.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
    ) {
        // Long press is off, so a drag starts only when a row calls startDragging.
        override fun isLongPressDragEnabled() = false

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // The adapter's list is reordered first and then notified with the same two positions,
            // moving one row per step as the finger passes each neighbour.
            adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            adapter.notifyItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setLauncherTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_setting)
        setSupportActionBar(findViewById(R.id.my_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        accelPreference = AccelPreference.getInstance(this)
        adapter = SearchOrderRecyclerViewAdapter(this)
        adapter.updateList(accelPreference.getSearchOrder())
        val list = findViewById<RecyclerView>(R.id.search_order_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        itemTouchHelper.attachToRecyclerView(list)
    }

    override fun startDragging(holder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(holder)

    override fun onPause() {
        super.onPause()
        // onPause runs on every departure, Back and Up included, so the order is saved even when
        // the activity is only covered.
        accelPreference.setSearchOrder(adapter.searchItemList)
        accelPreference.setSearchOrderChange(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves as Back and returns to the screen that opened this one.
        onBackPressed()
        return true
    }
}
