package com.cyrovel.launcher.ui.search

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.settings.SearchSubSettingActivity
import com.nitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search screen's jobs as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun touch(view: View, action: Int, y: Float, idle: Boolean = true) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, y, 0))
        if (idle) idle()
    }

    @Test
    fun sectionOrderFollowsTheOrderScreen() {
        val settings = Robolectric.buildActivity(SearchSubSettingActivity::class.java,
            Intent(app, SearchSubSettingActivity::class.java)).setup()
        idle()
        val list = settings.get().findViewById<RecyclerView>(R.id.search_order_list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        rows.first { it.findViewById<TextView>(R.id.textView).text == "Trending" }
            .findViewById<CheckBox>(R.id.check_active).performClick()
        val height = rows[0].height.toFloat()
        var y = rows.last().top + height / 2
        touch(list, MotionEvent.ACTION_DOWN, y)
        repeat(rows.size - 1) { y -= height; touch(list, MotionEvent.ACTION_MOVE, y) }
        // Past the top the list would scroll on every frame: the row is let go at once.
        touch(list, MotionEvent.ACTION_MOVE, y - 1, false)
        touch(list, MotionEvent.ACTION_UP, y)
        settings.pause()

        val preference = AccelPreference.getInstance(app)
        assertTrue(preference.getSearchOrderChange())
        assertEquals(listOf("setting", "history", "recent", "searchApp", "contact"),
            preference.getSearchOrder().filter { it.isActive }.map { it.key })
    }
}
