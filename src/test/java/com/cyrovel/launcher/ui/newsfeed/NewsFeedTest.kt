/*
 * Exercises the news feed page and the code that fetches and parses feeds, against a local RSS
 * server. Before each test the server is started, its URL is put in the launcher.feed.server
 * system property, and two feeds are registered at the addresses the app requests; after each test
 * both are undone. One test reads a feed through FeedViewModel, then swipes the launcher to show
 * the page and changes feeds with its spinner. The other calls FeedRepository directly to check
 * error and fallback positions.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.cyrovel.launcher.repository.FeedRepository
import com.nitro.launcher.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servers.RssFeedServer

/** The news feed page that a swipe to the right shows over the home screen, and the feeds it reads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class NewsFeedTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: RssFeedServer

    /**
     * Title and description carry markup and an entity, so the checks confirm they show as plain
     * text, e.g. "Read &amp; see 1" becomes "Read & see 1".
     */
    private fun item(n: Int) = RssFeedServer.Item(
        "<b>Story $n</b>", "https://news.example/$n", "<p>Read &amp; see $n</p>", "https://img.example/$n.jpg")

    @Before
    fun serveFeeds() {
        server = RssFeedServer()
        System.setProperty("launcher.feed.server", server.url())
        server.feed("https://news.yahoo.com/rss", listOf(item(1), item(2), item(3)))
        server.feed("https://finance.yahoo.com/news/rssindex", listOf(item(4), item(5)))
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty("launcher.feed.server")
    }

    /**
     * Up to 1000 rounds of draining the main looper and sleeping 10 ms, about ten seconds,
     * returning the first non-null value; otherwise it throws "no " plus what.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what")
    }

    private fun swipe(launcher: AccelLauncher, dx: Float) {
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // DOWN, MOVE and UP 20 ms apart, x moving by half of dx per step and y by 5 px; with
            // dx 500, x runs 100, 350, 600.
            launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, 100f + dx * i / 2, 600f + 5 * i, 0))
        }
    }

    /** The rows' title and description as the list shows them. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        // Children 1 and 2 of each row are the title and description views.
        val row = list.getChildAt(it) as ViewGroup
        (row.getChildAt(1) as TextView).text.toString() + " / " + (row.getChildAt(2) as TextView).text
    }

    @Test
    fun swipeRightShowsTheFeedPageWhoseSpinnerChoosesTheFeed() {
        val results = ArrayList<Resource<List<FeedItemModel>>>()
        val scope = MainScope()
        // getFeed reports each state through the callback; the scope is cancelled once the second
        // result has arrived.
        runBlocking { FeedViewModel(app).getFeed(scope, 0) { results += it } }
        await("feed 0") { results.getOrNull(1) }
        scope.cancel()
        // Loading comes first, then Success with the parsed items.
        assertTrue(results[0] is Resource.Loading)
        val items = (results[1] as Resource.Success).data!!
        assertEquals(listOf("Story 1", "Story 2", "Story 3"), items.map { it.getTitleValue() })
        assertEquals("Read & see 1", items[0].getDescriptionValue())
        // Each item's image URL becomes its media thumbnail.
        assertEquals(listOf(1, 2, 3).map { "https://img.example/$it.jpg" }, items.map { it.mediaContent?.thumbnail })

        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)
        val controller = Robolectric.buildActivity(AccelLauncher::class.java, home).setup()
        val launcher = controller.get()
        // A leftward swipe leaves the page hidden, and a rightward one shows it.
        swipe(launcher, -500f)
        assertFalse(launcher.feedPage.isShown)
        swipe(launcher, 500f)
        assertTrue(launcher.feedPage.isShown)
        val list = launcher.findViewById<RecyclerView>(R.id.newsRecycle)
        // Waits until three rows are bound and the third has text, since the list fills after the
        // page opens.
        await("three rows") { rows(list).takeIf { it.size == 3 && it[2].isNotBlank() } }
        assertEquals(listOf("Story 1 / Read & see 1", "Story 2 / Read & see 2", "Story 3 / Read & see 3"), rows(list))

        val spinner = launcher.findViewById<Spinner>(R.id.spinner)
        // Position 2 reads the feed with items 4 and 5, replacing the rows.
        spinner.setSelection(2)
        await("two rows") { rows(list).takeIf { it == listOf("Story 4 / Read & see 4", "Story 5 / Read & see 5") } }
        // A row click and a click on its showmore button each start ACTION_VIEW for that item's
        // link.
        list.getChildAt(0).performClick()
        val viewed = { shadowOf(app).nextStartedActivity.let { "${it.action} ${it.data}" } }
        assertEquals("${Intent.ACTION_VIEW} https://news.example/4", viewed())
        list.getChildAt(1).findViewById<View>(R.id.showmore).performClick()
        assertEquals("${Intent.ACTION_VIEW} https://news.example/5", viewed())

        // A feed the server does not hold: the error shows in place of the list.
        val empty = launcher.findViewById<TextView>(R.id.empty_view)
        spinner.setSelection(3)
        // The wait ends once the error text is visible; the adapter is emptied along with it.
        await("the error") { empty.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Could not fetch news feed.", empty.text.toString())
        assertEquals(0, list.adapter!!.itemCount)

        launcher.onBackPressed()
        assertFalse(launcher.feedPage.isShown)
        // Ends while its clocks still listen to this test's broadcasts.
        controller.pause().stop().destroy()
    }

    @Test
    fun aOneItemFeedOrAMissingFeedEndsInAnErrorAndAnUnknownPositionReadsTheFirstFeed() {
        // Registered only for this test: a feed with a single item.
        server.feed("https://wwos.nine.com.au/rss", listOf(item(6)))
        val repository = FeedRepository(app)
        runBlocking {
            // Both are errors: position 1 with the one-item feed, and position 4, for which the
            // server holds no feed.
            assertTrue(repository.getFeed(coroutineContext, 1) is Resource.Error)
            assertTrue(repository.getFeed(coroutineContext, 4) is Resource.Error)
            // Position 7, outside the known ones, falls back to the first feed's three stories.
            assertEquals(listOf("Story 1", "Story 2", "Story 3"),
                repository.getFeed(coroutineContext, 7).data!!.map { it.getTitleValue() })
        }
    }
}
