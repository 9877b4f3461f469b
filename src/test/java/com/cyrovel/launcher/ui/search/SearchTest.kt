/*
 * Drives the search screen the way a user reaches it, under Robolectric. setUp installs five
 * sample apps in the shadow package manager and starts a local SuggestServer, whose host reaches
 * the launcher through the launcher.suggest.host system property. openSearch sends the
 * notification's broadcast, follows the intent it starts into the running launcher and picks up
 * the SearchFragment by its tag. Because lookups run off the main thread after a debounce, helpers
 * such as type, settle and until advance the main looper and also let real time pass. tearDown
 * must clear the property, the server and the remote config defaults so that no test leaks into
 * the next.
 */
package com.cyrovel.launcher.ui.search

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.DialogFragment
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.launcher3.LauncherState
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.broadcast.SearchButtonListener
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.preference.SearchHistoryPreference
import com.cyrovel.launcher.settings.SearchSubSettingActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.nex3z.flowlayout.FlowLayout
import com.nitro.launcher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import suggest.SuggestServer
import java.io.ByteArrayInputStream
import java.time.Duration

/** The search screen's jobs as a user reaches them: the notification's search button opens it over the launcher. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new server is made in every setUp and closed in tearDown.
     */
    private lateinit var server: SuggestServer
    /**
     * The launcher is built lazily on the first openSearch. Tests can therefore change search
     * settings, providers or permissions before the launcher ever starts.
     */
    private lateinit var launcher: ActivityController<AccelLauncher>
    /**
     * This is reassigned on every openSearch, because a recreated launcher holds a new fragment.
     */
    private lateinit var search: SearchFragment
    /**
     * The field is looked up through the current fragment on each access, so it stays right after
     * the launcher is recreated.
     */
    private val field get() = view<EditText>(R.id.editText_query_input)
    // Install times and foreground minutes of the sample apps.
    private val apps = mapOf("Alarm" to (4L to 10L), "Calculator" to (1L to 50L), "Calendar" to (2L to 5L),
        "Maps" to (3L to 30L), "Notes" to (5L to 20L))

    @Before
    fun setUp() {
        // These five fixed suggestions are all the server can return. For example, "wea" matches
        // only the two weather entries.
        server = SuggestServer(listOf("weather today", "weather tomorrow", "web design", "r&b classics", "rain radar"))
        System.setProperty("launcher.suggest.host", server.host)
        // The install times 1 to 5 order the apps from newest to oldest as Notes, Alarm, Maps,
        // Calendar, Calculator.
        apps.forEach { (label, times) -> install(pkg(label), label, times.first) }
    }

    @After
    fun tearDown() {
        // The launcher exists only if the test opened search, so it is torn down only then.
        if (this::launcher.isInitialized) launcher.pause().stop().destroy()
        System.clearProperty("launcher.suggest.host")
        server.close()
        // FirebaseRemoteConfig.getInstance() is shared across tests, so the trending defaults set
        // by one test are emptied here.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    /**
     * For example, "Calendar" becomes "com.example.calendar".
     */
    private fun pkg(label: String) = "com.example.${label.lowercase()}"

    /**
     * Registers the package with its first install time and label. It also registers a
     * MAIN/LAUNCHER activity named "<pkg>.Main", so the app counts as launchable and carries the
     * same label.
     */
    private fun install(pkg: String, label: String, installed: Long = 0) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = pkg
            firstInstallTime = installed
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        handle(ComponentName(pkg, "$pkg.Main"), IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }).nonLocalizedLabel = label
    }

    /**
     * Adds the activity only if it is absent, attaches the filter, and returns the activity info
     * so the caller can set its label.
     */
    private fun handle(component: ComponentName, filter: IntentFilter) =
        shadowOf(app.packageManager).addActivityIfNotPresent(component).also {
            shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
        }

    /**
     * Runs the main-looper tasks that fall due within ms of the looper's clock. The default of 0
     * runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the debounce, the background lookups and the layout run. */
    private fun settle() = repeat(25) { idle(25); Thread.sleep(8) }

    /**
     * Polls check for up to five seconds of real time. Each turn advances the looper by 25 ms and
     * sleeps so background work can finish, and the test fails with "timed out" if check never
     * holds.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle(25)
            Thread.sleep(10)
        }
    }

    /**
     * This requires the fragment's view to exist; before onCreateView it throws.
     */
    private fun <T : View> view(id: Int): T = search.view!!.findViewById(id)

    /** The activity started last; the ones before it are dropped. */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity.also {
        // Drains the rest of the queue, so the next call sees only activities started after this
        // one.
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    /** The search button's broadcast, as the permanent notification sends it, over a started launcher. */
    private fun openSearch() {
        // A second openSearch reuses the same launcher, after back or recreate, instead of
        // building another.
        if (!this::launcher.isInitialized) {
            launcher = Robolectric.buildActivity(AccelLauncher::class.java,
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        }
        // The broadcast goes to SearchButtonListener, which is expected to start the launcher
        // activity itself.
        app.sendBroadcast(Intent(app, SearchButtonListener::class.java))
        idle()
        val intent = started()!!
        assertEquals(AccelLauncher::class.java.name, intent.component!!.className)
        // The started intent is delivered as a new intent to the running launcher. It is paused
        // first and resumed after, as the lifecycle requires.
        launcher.pause().newIntent(intent).resume()
        search = launcher.get().fragmentManager.findFragmentByTag(SearchFragment::class.java.name) as SearchFragment
        // Settling lets the sections shown on an empty query load before the test looks at them.
        settle()
    }

    private fun type(text: String) {
        // After setting the text, settle waits out the debounce and the lookups before results are
        // read.
        field.setText(text)
        settle()
    }

    /**
     * Every child must be a TextView, or the cast fails.
     */
    private fun labels(container: ViewGroup) = (0 until container.childCount).map {
        (container.getChildAt(it) as TextView).text.toString()
    }

    /**
     * Every visible row must have an R.id.title text view.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString()
    }

    /**
     * Uri.encode escapes "&" and spaces, so a query such as "fish & chips" stays one q parameter.
     */
    private fun searched(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=${Uri.encode(query)}"))

    /**
     * Only the action and the data are compared; the component and the flags are ignored.
     */
    private fun assertStarted(expected: Intent) = started()!!.let {
        assertEquals(expected.action, it.action)
        assertEquals(expected.data, it.data)
    }

    /**
     * This reads the stored history afresh on every access.
     */
    private val history get() = SearchHistoryPreference(app).getSearchHistory()

    @Test
    fun searchButtonOpensSearchAndFindsAndStartsApps() {
        openSearch()
        // The broadcast is expected to put the launcher in SEARCH_VIEW with the search container
        // visible.
        assertTrue(launcher.get().isInState(LauncherState.SEARCH_VIEW))
        assertEquals(View.VISIBLE, launcher.get().findViewById<View>(R.id.search_container).visibility)

        type("al")
        val found = view<FlowLayout>(R.id.appsContainer)
        // "al" matches only these three. Alarm starts with it, and Calculator and Calendar contain
        // it, ordered by name; Maps and Notes do not match.
        assertEquals(listOf("Alarm", "Calculator", "Calendar"), labels(found))
        found.getChildAt(2).performClick()
        assertEquals(pkg("Calendar"), started()!!.component!!.packageName)

        // Back returns the launcher to NORMAL and also empties the query field.
        launcher.get().onBackPressed()
        assertTrue(launcher.get().isInState(LauncherState.NORMAL))
        assertEquals("", field.text.toString())
    }

    @Test
    fun typingWaitsForAPauseOf300Milliseconds() {
        openSearch()
        // Each edit comes 200 ms after the last, so no pause reaches 300 ms and nothing is shown
        // yet. settle then lets the debounce fire.
        field.setText("a")
        idle(200)
        field.setText("al")
        idle(200)
        val found = view<FlowLayout>(R.id.appsContainer)
        assertEquals(0, found.childCount)
        settle()
        assertEquals(listOf("Alarm", "Calculator", "Calendar"), labels(found))
    }

    @Test
    fun doneSearchesTheWebAndKeepsTheQuery() {
        openSearch()
        field.setText("rain forecast")
        // The Done action searches the web with the query, puts it first in the history and raises
        // the search count to 1.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertStarted(searched("rain forecast"))
        assertEquals("rain forecast", history.first())
        assertEquals(1, AccelPreference.getInstance(app).getSearchCount())
    }

    @Test
    fun doneOnBlankTextStartsAndKeepsNothing() {
        openSearch()
        // Text that is only blanks starts nothing and leaves the history empty.
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertNull(started())
        assertTrue(history.isEmpty())
    }

    @Test
    fun suggestionsComeFromTheSuggestHost() {
        openSearch()
        type("wea")
        val list = view<RecyclerView>(R.id.webResultRec)
        until { list.childCount == 2 }
        assertEquals(listOf("weather today", "weather tomorrow"), rows(list))

        // The arrow image copies the suggestion into the field without searching. The longer query
        // then narrows the list to one row, and tapping that row searches and records the query.
        list.getChildAt(1).findViewById<View>(R.id.image).performClick()
        assertEquals("weather tomorrow", field.text.toString())
        settle()
        until { list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertStarted(searched("weather tomorrow"))
        assertEquals("weather tomorrow", history.first())

        // With no active network, the web section shows the no-internet text instead of
        // suggestions.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        type("web")
        assertEquals(app.getString(R.string.nointernet), view<TextView>(R.id.textView_text_search_web).text)
    }

    @Test
    fun queriesWithAmpersandReachTheWebAndTheSuggestHostWhole() {
        openSearch()
        field.setText("fish & chips")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The q parameter decodes back to the whole text, so "&" did not split the query.
        assertEquals("fish & chips", started()!!.data!!.getQueryParameter("q"))
        type("r&b")
        val list = view<RecyclerView>(R.id.webResultRec)
        // The extra settle after the first row shows lets any later rows arrive before the list is
        // compared. A single row then proves the host received "r&b" whole.
        until { list.childCount > 0 }
        settle()
        assertEquals(listOf("r&b classics"), rows(list))
    }

    @Test
    fun trendingShowsThreeThenAllAndSearchesWithoutKeeping() {
        // The trending list comes from the remote config defaults as a JSON array of four titles.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("trending" to
            """[{"title":"solar eclipse"},{"title":"cup final"},{"title":"new phones"},{"title":"rain"}]"""))
        openSearch()
        val list = view<RecyclerView>(R.id.flow_treding)
        // Only the first three titles show until the show control is tapped, and then all four
        // show.
        until { list.childCount == 3 }
        assertEquals(listOf("solar eclipse", "cup final", "new phones"), rows(list))
        view<TextView>(R.id.textView_Trendingshow).performClick()
        until { list.childCount == 4 }

        // Tapping a trending row searches for it and fills the field, but the history stays empty.
        list.getChildAt(3).performClick()
        assertStarted(searched("rain"))
        assertEquals("rain", field.text.toString())
        assertTrue(history.isEmpty())
    }

    @Test
    fun historyShowsRerunsAndDeletes() {
        openSearch()
        for (query in listOf("one", "two", "three", "four")) {
            field.setText(query)
            field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        type("")
        val list = view<RecyclerView>(R.id.search_history_content)
        // Four searches were made, but only the newest three show, newest first.
        until { list.childCount == 3 }
        assertEquals(listOf("four", "three", "two"), rows(list))
        // This drops the four web searches started by Done, so the next check sees only the row
        // tap.
        started()
        list.getChildAt(1).performClick()
        assertStarted(searched("three"))

        type("")
        val delete = view<TextView>(R.id.text_delete)
        // In delete mode all four entries show, each with a delete icon. Row 1 is still "three",
        // since the final history keeps "four" first. Its icon removes it and leaves "four",
        // "two", "one".
        delete.performClick()
        until { list.childCount == 4 }
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById<View>(R.id.image).visibility)
        list.getChildAt(1).findViewById<View>(R.id.image).performClick()
        until { list.childCount == 3 }
        assertEquals(listOf("four", "two", "one"), history)

        // Back while deleting leaves delete mode but stays in SEARCH_VIEW, and the icons are
        // hidden again.
        launcher.get().onBackPressed()
        assertTrue(launcher.get().isInState(LauncherState.SEARCH_VIEW))
        idle()
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.image).visibility)
        // The first tap enters delete mode again, and the second brings up a confirmation dialog.
        // Its positive button empties the history.
        delete.performClick()
        delete.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(history.isEmpty())
    }

    /** Turns the titled section off, or on again, in the search settings. */
    private fun toggleSection(title: String) {
        // The order screen is built, changed and destroyed before the launcher opens, so the
        // search screen reads the changed setting.
        val settings = Robolectric.buildActivity(SearchSubSettingActivity::class.java,
            Intent(app, SearchSubSettingActivity::class.java)).setup()
        idle()
        val list = settings.get().findViewById<RecyclerView>(R.id.search_order_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.textView).text == title }
            .findViewById<CheckBox>(R.id.check_active).performClick()
        settings.pause().stop().destroy()
    }

    @Test
    fun searchWorksWithHistoryOrTrendingTurnedOff() {
        // With history off, app search and back work as usual.
        toggleSection("Search History")
        openSearch()
        type("al")
        assertEquals(listOf("Alarm", "Calculator", "Calendar"), labels(view(R.id.appsContainer)))
        launcher.get().onBackPressed()
        assertTrue(launcher.get().isInState(LauncherState.NORMAL))

        // The first call turns history back on, and the second turns trending off. With trending
        // off, the delete control still enters delete mode.
        toggleSection("Search History")
        toggleSection("Trending")
        openSearch()
        field.setText("one")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        type("")
        view<TextView>(R.id.text_delete).performClick()
        assertTrue(search.isInDeleteMode)
    }

    @Test
    fun voiceResultFillsTheField() {
        openSearch()
        view<View>(R.id.imageView_voice_search_edittext).performClick()
        // The voice button is expected to start speech recognition for a result with request code
        // 201.
        val asked = shadowOf(launcher.get()).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        assertEquals(201, asked.requestCode)
        // The recognizer's first result is fed back through the activity, and it fills the field
        // as if typed.
        shadowOf(launcher.get()).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("calendar")))
        settle()
        assertEquals("calendar", field.text.toString())
        assertEquals(listOf("Calendar"), labels(view(R.id.appsContainer)))
    }

    /** The app tab's page, shown. */
    private fun page(index: Int): View {
        val pages = view<ViewPager>(R.id.viewPager)
        // The page is set without animation, so settle alone brings it on screen.
        pages.setCurrentItem(index, false)
        settle()
        return (0 until pages.childCount).map { pages.getChildAt(it) }.first { it.left == pages.scrollX }
    }

    @Test
    fun appTabsShowRecentLatestAndFrequentlyUsed() {
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // With usage access ignored, the frequent page (index 1) shows its permission prompt, and
        // the button opens the usage access settings.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        openSearch()
        val frequent = page(1)
        assertEquals(View.VISIBLE, frequent.findViewById<View>(R.id.permission).visibility)
        frequent.findViewById<Button>(R.id.btnPermission).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started()!!.action)
        // The latest page lists apps by install time, newest first, and keeps four: Notes 5, Alarm
        // 4, Maps 3, Calendar 2. Calculator, with time 1, drops out.
        assertEquals(listOf("Notes", "Alarm", "Maps", "Calendar"), labels(page(2).findViewById(R.id.recentappsContainer)))

        type("ma")
        // "ma" finds Maps first, and for "cal" child 1 is Calendar, after Calculator by name. Maps
        // is therefore started before Calendar.
        view<FlowLayout>(R.id.appsContainer).getChildAt(0).performClick()
        type("cal")
        view<FlowLayout>(R.id.appsContainer).getChildAt(1).performClick()
        launcher.get().onBackPressed()
        // Page 2 is the one shown last before the recreate, and the pager is expected back on it.
        page(2)

        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val now = System.currentTimeMillis()
        // Each app gets usage between an hour and a minute ago, with its minutes turned into
        // milliseconds. For example, Calculator's 50 minutes become 3,000,000 ms.
        apps.forEach { (label, times) ->
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder()
                .setPackageName(pkg(label)).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000)
                .setTotalTimeInForeground(times.second * 60_000).build())
        }
        launcher.recreate()
        openSearch()
        assertEquals(2, view<ViewPager>(R.id.viewPager).currentItem)
        // The recent page shows the apps started from search, the last one first.
        assertEquals(listOf("Calendar", "Maps"), labels(page(0).findViewById(R.id.recentappsContainer)))
        // The frequent page orders the apps by foreground time and keeps four: Calculator 50, Maps
        // 30, Notes 20, Alarm 10. Calendar, with 5 minutes, drops out.
        assertEquals(listOf("Calculator", "Maps", "Notes", "Alarm"), labels(page(1).findViewById(R.id.recentappsContainer)))
    }

    @Test
    fun contactsCallWriteOpenAndChat() {
        // The test provider below serves the contacts authority for this test.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        var photoClosed = false
        // The photo stream records its close, so the test can check that the photo is closed after
        // it is read.
        shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://photos/1"),
            object : ByteArrayInputStream(ByteArray(0)) { override fun close() { photoClosed = true } })
        install("com.whatsapp", "WhatsApp")
        // A dialer and an SMS activity are registered so the tel: and smsto: intents resolve.
        handle(ComponentName("com.example.phone", "Dialer"), IntentFilter(Intent.ACTION_DIAL).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        handle(ComponentName("com.example.sms", "Sms"), IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("smsto") })
        openSearch()
        type("ann")
        // Before READ_CONTACTS is granted, the contacts section shows a permission button in place
        // of results.
        assertEquals(View.VISIBLE, view<View>(R.id.btn_give_permission).visibility)
        view<View>(R.id.btn_give_permission).performClick()
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(launcher.get()).lastRequestedPermission.requestedPermissions[0])
        // This drops any activity started so far, so later checks see only the clicks that follow.
        started()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The grant is delivered by hand with the request code the fragment is expected to use,
        // and this triggers the contact lookup.
        launcher.get().onRequestPermissionsResult(100005, arrayOf(Manifest.permission.READ_CONTACTS),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val list = view<RecyclerView>(R.id.recycler_view_contacts)
        until { list.childCount == 2 }
        fun row(i: Int) = list.getChildAt(i)
        // Bob does not match "ann". The two Annas come back in name order.
        assertEquals(listOf("Anna Berg", "Anna Cole"), (0..1).map { row(it).findViewById<TextView>(R.id.textViewDisplayName).text.toString() })
        assertTrue(photoClosed)

        row(0).findViewById<View>(R.id.imageViewPhoneCall).performClick()
        // Anna Berg has one number, so call and message start at once with that number.
        assertStarted(Intent(Intent.ACTION_DIAL, Uri.parse("tel:555 0101")))
        row(0).findViewById<View>(R.id.imageViewMessage).performClick()
        assertStarted(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555 0101")))
        row(0).performClick()
        // Tapping the card opens the contact by its id, which is 1.
        assertStarted(Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/contacts/1")))

        row(1).findViewById<View>(R.id.imageViewPhoneCall).performClick()
        idle()
        // Anna Cole has two numbers, so the call button opens a chooser, and child 1 picks the
        // second number.
        val chooser = launcher.get().fragmentManager.findFragmentByTag("ContactChooserFragment") as DialogFragment
        chooser.view!!.findViewById<ViewGroup>(R.id.container_choose_number).getChildAt(1).performClick()
        assertStarted(Intent(Intent.ACTION_DIAL, Uri.parse("tel:555 0203")))

        val whatsapp = row(1).findViewById<View>(R.id.imageViewWhatsapp)
        // The WhatsApp button stays hidden until "more" is tapped. Viber stays hidden because no
        // Viber app is installed.
        assertEquals(View.GONE, whatsapp.visibility)
        row(1).findViewById<View>(R.id.imageViewMore).performClick()
        assertEquals(View.VISIBLE, whatsapp.visibility)
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.imageViewViber).visibility)
        whatsapp.performClick()
        started()!!.let {
            assertEquals(ComponentName("com.whatsapp", "com.whatsapp.Conversation"), it.component)
            // The jid is built from the chat row's number by dropping everything but digits, so
            // "+1 555-0202" gives "15550202".
            assertEquals("15550202@s.whatsapp.net", it.getStringExtra("jid"))
        }
    }

    @Test
    fun contactsErrorOtherThanPermissionHidesTheSection() {
        openSearch()
        type("ann")
        assertEquals(View.VISIBLE, view<View>(R.id.btn_give_permission).visibility)
        // An error other than a missing permission hides both the permission button and the
        // section title.
        search.handleContactsResult(com.cyrovel.launcher.Resource.Error(message = "no provider"))
        assertEquals(View.GONE, view<View>(R.id.btn_give_permission).visibility)
        assertEquals(View.GONE, view<View>(R.id.textView_text_contacts).visibility)
    }

    @Test
    fun calculatorShowsTheValueOfAnExpression() {
        openSearch()
        val result = view<TextView>(R.id.textView_text_calculator)
        type("12×3")
        // "12×3" gives 36, "50%" gives 0.5, and text that is not an expression hides the whole
        // calculator section.
        assertEquals("36", result.text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.layout_text_calculator).visibility)
        type("50%")
        assertEquals("0.5", result.text.toString())
        type("hello")
        assertEquals(View.GONE, view<View>(R.id.layout_text_calculator).visibility)
    }

    @Test
    fun settingsShortcutsOpenTheirScreen() {
        openSearch()
        type("dev")
        val tiles = view<ViewGroup>(R.id.flow_container_settings)
        val names = (0 until tiles.childCount).map { tiles.getChildAt(it).findViewById<TextView>(R.id.textViewSettingsName) }
        // "dev" matches two shortcut tiles, and the first opens the device info settings.
        assertEquals(listOf("Device Info", "Developer Settings"), names.map { it.text.toString() })
        tiles.getChildAt(0).performClick()
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, started()!!.action)
    }

    /**
     * Sends one single-pointer event at x = 10. Passing idle = false keeps the looper from running
     * after the event.
     */
    private fun touch(view: View, action: Int, y: Float, idle: Boolean = true) {
        val time = SystemClock.uptimeMillis()
        // The event's down time and event time are both now, and 0 means no meta keys.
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
        // Trending is turned off before the drag, so it must be missing from the search screen.
        rows.first { it.findViewById<TextView>(R.id.textView).text == "Trending" }
            .findViewById<CheckBox>(R.id.check_active).performClick()
        val height = rows[0].height.toFloat()
        // The drag starts in the middle of the last row, and each move lifts it one row height,
        // measured from the first row.
        var y = rows.last().top + height / 2
        touch(list, MotionEvent.ACTION_DOWN, y)
        repeat(rows.size - 1) { y -= height; touch(list, MotionEvent.ACTION_MOVE, y) }
        // Past the top the list would scroll on every frame: the row is let go at once.
        touch(list, MotionEvent.ACTION_MOVE, y - 1, false)
        touch(list, MotionEvent.ACTION_UP, y)
        settings.pause().stop().destroy()

        openSearch()
        val sections = mapOf(R.id.layout_text_calculator to "calculator", R.id.layout_text_search_web to "web",
            R.id.flow_treding to "trending", R.id.search_history_content to "history", R.id.viewPager to "recent",
            R.id.appsContainer to "searchApp", R.id.recycler_view_contacts to "contact",
            R.id.flow_container_settings to "setting")
        val main = view<ViewGroup>(R.id.mainContainer)
        // Each child of the main container is named by the one section view id it contains. The
        // expected order has no trending section.
        assertEquals(listOf("calculator", "web", "setting", "history", "recent", "searchApp", "contact"),
            (0 until main.childCount).map { i -> sections.entries.first { main.getChildAt(i).findViewById<View>(it.key) != null }.value })
        // After the screen opens, the order-changed flag is expected to be false.
        assertFalse(AccelPreference.getInstance(app).getSearchOrderChange())
    }

    @Test
    @Config(qualifiers = "h160dp")
    fun aSectionTurnedOffStaysOffWhenTheOrderListScrolls() {
        val settings = Robolectric.buildActivity(SearchSubSettingActivity::class.java,
            Intent(app, SearchSubSettingActivity::class.java)).setup()
        idle()
        val list = settings.get().findViewById<RecyclerView>(R.id.search_order_list)
        // Only the first row is unchecked. After 300 px of scrolling, only "history" is stored as
        // inactive, so recycled rows do not carry that check to others.
        list.getChildAt(0).findViewById<CheckBox>(R.id.check_active).performClick()
        repeat(30) { list.scrollBy(0, 10); idle() }
        settings.pause().stop().destroy()
        assertEquals(listOf("history"), AccelPreference.getInstance(app).getSearchOrder().filter { !it.isActive }.map { it.key })
    }

    /** The contacts provider with two contacts: Anna Berg with one number and a photo, Anna Cole with two and a chat. */
    class Contacts : ContentProvider() {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, which lasts only as long as the
         * provider.
         */
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            // The column names follow the contacts contract, so the screen's queries find the
            // columns they read.
            db.execSQL("CREATE TABLE contacts (_id INTEGER, lookup TEXT, display_name TEXT, photo_thumb_uri TEXT)")
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, " +
                "account_type_and_data_set TEXT, display_name TEXT, lookup TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)")
            // The phones view exposes only the phone rows of data, which is what the "phones" path
            // returns.
            db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2'")
            for ((id, name) in listOf(1 to "Anna Berg", 2 to "Anna Cole", 3 to "Bob")) {
                // Only contact 1 gets a photo URI, and it is the stream registered in the test.
                // The others have none.
                db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, ?)", arrayOf(id, "k$id", name, "content://photos/1".takeIf { id == 1 }))
            }
            // Anna Cole gets two numbers, which is why her call opens the chooser, and Bob gets
            // one.
            for ((id, number) in listOf(1 to "555 0101", 2 to "555 0202", 2 to "555 0203", 3 to "555 0301")) {
                db.execSQL("INSERT INTO data (contact_id, mimetype, data1) VALUES (?, 'vnd.android.cursor.item/phone_v2', ?)",
                    arrayOf(id, number))
            }
            // This extra row marks contact 2 as reachable on WhatsApp, and its data4 is the number
            // the jid is built from.
            db.execSQL("INSERT INTO data (contact_id, account_type_and_data_set, data4) VALUES (2, 'com.whatsapp', '+1 555-0202')")
            return true
        }

        /**
         * The last path segment picks the table, and only "contacts", "phones" and "data" are
         * mapped. The selection, arguments and sort order are passed through, with no grouping.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            db.query(mapOf("contacts" to "contacts", "phones" to "phones", "data" to "data")[uri.lastPathSegment],
                projection, selection, args, null, null, order)

        /**
         * The provider is only read, so the type and every write return nothing or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
