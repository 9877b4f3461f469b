/*
 * Extends the base launcher with gesture handling, the search screen and the feed page. onCreate
 * wires two gesture detectors, one watching the drawer's list and one on the drag layer, then
 * creates the feed page. dispatchTouchEvent, onBackPressed and onDestroy use that feed page later,
 * and dispatchTouchEvent offers it touches only in the NORMAL state. The search screen is a
 * SearchFragment that is found again by its class name used as the tag. An intent carrying
 * EXTRA_SEARCH opens it on the next resume, and back closes it before anything else.
 */
package com.cyrovel.launcher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.shortcut_menu.LauncherMenuActivity
import com.cyrovel.launcher.ui.bottomsheet.CustomBottomSheet
import com.cyrovel.launcher.ui.bottomsheet.SetDefaultLauncherBottomSheet
import com.cyrovel.launcher.ui.hideapps.HideAppsActivity
import com.cyrovel.launcher.ui.newsfeed.FeedPage
import com.cyrovel.launcher.ui.search.SearchFragment
import com.cyrovel.launcher.utils.NotificationUtils
import com.nitro.launcher.R

/**
 * The launcher's HOME activity. A long press on the open drawer where no app is opens the drawer's menu sheet, and one
 * on the home screen's empty area opens the launcher menu; at the end of onboarding it offers to become the default
 * launcher. It also hosts the search screen, over the home screen in the SEARCH_VIEW state, when an intent asks for it.
 */
class AccelLauncher : Launcher(), CustomBottomSheet.onMenuItemClick,
    SetDefaultLauncherBottomSheet.onDefaultLauncherMenuItemClick {

    /**
     * For any context other than the launcher itself, getLauncher takes the first AccelLauncher in
     * AccelApplication.activityHandler.activities; first() throws NoSuchElementException when none
     * is listed.
     */
    companion object {
        /** An intent extra: open the search screen over the home screen. */
        const val EXTRA_SEARCH = "open_search"

        /** The search screen asks for READ_CONTACTS with this request code. */
        private const val REQUEST_CONTACTS = 100005

        /** The launcher itself; for another context, such as the launcher menu, the running launcher. */
        fun getLauncher(context: Context): AccelLauncher = context as? AccelLauncher
            ?: AccelApplication.activityHandler.activities.filterIsInstance<AccelLauncher>().first()
    }

    lateinit var feedPage: FeedPage
        private set

    /**
     * Looked up anew on each access, so it stays null until showSearch has added the fragment.
     */
    private val searchFragment: SearchFragment?
        get() = fragmentManager.findFragmentByTag(SearchFragment::class.java.name) as SearchFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val apps = findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        val menuPress = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // Only a press that lands between items, with no child view under the touch point,
                // opens the sheet; a press on an app is left to that app.
                if (apps.findChildViewUnder(e.x, e.y) == null) CustomBottomSheet.show(this@AccelLauncher, this@AccelLauncher)
            }
        })
        apps.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                menuPress.onTouchEvent(e)
                // Returning false lets every touch go on to the list and its items, so the
                // detector only watches.
                return false
            }
        })
        // The touches that no view of the home screen takes reach the drag layer: a long press there, with neither the
        // drawer nor the feed page open, opens the launcher menu.
        val homePress = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Taking the down keeps the rest of the gesture coming to this listener, so a move or
            // a lift can cancel the pending long press.
            override fun onDown(e: MotionEvent) = true
            override fun onLongPress(e: MotionEvent) {
                if (stateManager.state == LauncherState.NORMAL && !feedPage.isShown) {
                    startActivity(Intent(this@AccelLauncher, LauncherMenuActivity::class.java))
                }
            }
        })
        // The listener returns what the detector returns, which is true from the down onward.
        dragLayer.setOnTouchListener { _, e -> homePress.onTouchEvent(e) }
        offerDefaultLauncher(intent)
        feedPage = FeedPage(this, dragLayer)
        NotificationUtils.showAccelPermanentNotification(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes onResume read the new intent's EXTRA_SEARCH rather than the extra of the
        // intent that started the activity.
        setIntent(intent)
        offerDefaultLauncher(intent)
    }

    override fun onResume() {
        super.onResume()
        if (intent.getBooleanExtra(EXTRA_SEARCH, false)) {
            // The extra is removed so that a later resume with the same intent does not open
            // search again.
            intent.removeExtra(EXTRA_SEARCH)
            showSearch()
        }
    }

    /** Onboarding opens the launcher with from_onboarding set. */
    private fun offerDefaultLauncher(intent: Intent) {
        if (intent.getBooleanExtra("from_onboarding", false)) {
            SetDefaultLauncherBottomSheet.showDefaultLauncher(this, this)
        }
    }

    /** Back from another screen, such as the one that hides apps: the drawer lists the apps anew. */
    override fun onRestart() {
        super.onRestart()
        reloadApps()
    }

    private fun showSearch() {
        // commitNow adds the fragment at once, so the calls below reach an attached fragment. The
        // tag lets searchFragment find this same fragment next time instead of adding another.
        val fragment = searchFragment ?: SearchFragment().also {
            fragmentManager.beginTransaction().add(R.id.search_container, it, SearchFragment::class.java.name).commitNow()
        }
        findViewById<View>(R.id.search_container).visibility = View.VISIBLE
        stateManager.goToState(LauncherState.SEARCH_VIEW)
        fragment.onFragmentVisible()
        fragment.updateRecent(appsView.apps.recentApp)
    }

    override fun onBackPressed() {
        val fragment = searchFragment
        // When search is not showing, back first closes the feed page if hide() reports that it
        // did; only otherwise does the base launcher handle back.
        if (fragment == null || !isInState(LauncherState.SEARCH_VIEW)) {
            if (!feedPage.hide()) super.onBackPressed()
            return
        }
        // The fragment gets back first, for its own inner steps; only when it declines is the
        // search screen hidden and the NORMAL state restored.
        if (fragment.handleBackPressed()) return
        fragment.onFragmentInVisible()
        findViewById<View>(R.id.search_container).visibility = View.GONE
        stateManager.goToState(LauncherState.NORMAL)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the search screen's contacts request is handled here, after the base class has seen
        // the result.
        if (requestCode == REQUEST_CONTACTS) searchFragment?.refreshContacts()
    }

    override fun onHiddenAppClicked() {
        startActivity(Intent(this, HideAppsActivity::class.java))
    }

    override fun onSwitchAppDrawerClicked() {
        val accelPreference = AccelPreference.getInstance(this)
        // Each tap flips the preference to its other value.
        accelPreference.isHorizontalAppDrawer = !accelPreference.isHorizontalAppDrawer
    }

    override fun onAccelSettingsClicked(view: View) {
        // Limiting the intent to this package opens this app's own settings screen.
        startActivity(Intent("android.intent.action.APPLICATION_PREFERENCES").setPackage(packageName))
    }

    override fun onSetDefaultLauncherClicked() {
        startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
    }

    // A swipe to the right on the home screen, with the drawer closed, shows the news feed.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        (stateManager.state == LauncherState.NORMAL && feedPage.onHomeTouch(ev)) || super.dispatchTouchEvent(ev)

    override fun onDestroy() {
        // The feed page is torn down before the base class's onDestroy runs.
        feedPage.destroy()
        super.onDestroy()
    }
}
