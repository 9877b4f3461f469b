/*
 * Lets the user pick apps to hide from the launcher's drawer, shown either as a searchable
 * vertical list or as horizontal pages of app grids. The mode comes from
 * accelPreference.isHorizontalAppDrawer and is read when the screen is built. onCreate sets which
 * layout is visible and builds the list adapter through setupRecycler, then creates the view
 * model, asks for an unfiltered search and observes its apps. Each Success result either rebuilds
 * the pager through bindViewPager or hands sorted apps to hideAppListAdapter. Typing in the search
 * field runs another search, whose results return through the same observer.
 */
package com.cyrovel.launcher.ui.hideapps

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.AccelAppFilter
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.allapps.MainPagerAdapter
import com.cyrovel.launcher.custom.HideAppListAdapter
import com.cyrovel.launcher.custom.VerticalAppDrawerRecyclerView
import com.cyrovel.launcher.customview.CustomViewPager
import com.cyrovel.launcher.customview.HideAppsStickyHeaderItemDecorator
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.Utils
import com.cyrovel.launcher.utils.hideKeyboardFrom
import com.android.launcher3.AppInfo
import com.android.launcher3.DeviceProfile
import com.android.launcher3.LauncherAppState
import com.nitro.launcher.R

import me.relex.circleindicator.CircleIndicator

/**
 * The activity serves as the SelectableAppsAdapter.Callback and is passed twice to
 * SelectableAppsAdapter.ofProperty for every page.
 */
class HideAppsActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener,
    SelectableAppsAdapter.Callback {

    /**
     * Built in onCreate; its apps results drive both the list and the pager.
     */
    lateinit var hideAppViewModel: HideAppViewModel

    /**
     * Created in setupRecycler, which must run before the observer is registered because the
     * Success branch calls it. The sticky header decorator also receives it.
     */
    lateinit var hideAppListAdapter: HideAppListAdapter
    /**
     * bindViewPager replaces this with a new adapter for each result, so pages from an earlier
     * result are not kept.
     */
    lateinit var mainPagerAdapter: MainPagerAdapter
    /**
     * Its inv drawer column and row counts set how many apps fit on one pager page.
     */
    lateinit var deviceProfile: DeviceProfile
    lateinit var accelPreference: AccelPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hide_apps)
        val idp = LauncherAppState.getInstance(this).invariantDeviceProfile
        deviceProfile = idp.getDeviceProfile(this)

        accelPreference = AccelPreference.getInstance(applicationContext)

        if (accelPreference.isHorizontalAppDrawer) {
            findViewById<TextView>(R.id.empty_view).visibility = View.GONE
        }
        // The horizontal group and the vertical recycler are mutually exclusive: exactly one is
        // visible.
        findViewById<Group>(R.id.group_horizontal_view).visibility =
            if (accelPreference.isHorizontalAppDrawer) View.VISIBLE else View.GONE
        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).visibility =
            if (accelPreference.isHorizontalAppDrawer) View.GONE else View.VISIBLE

        setupRecycler()

        hideAppViewModel = HideAppViewModel(this)
        // An empty query asks for the full app list before the user types anything.
        hideAppViewModel.search("")
        hideAppViewModel.apps.observe(this) {
            when (it) {
                is Resource.Loading -> {

                }
                is Resource.Success -> {
                    // In both modes, empty_view appears for a null or empty result and hides
                    // otherwise.
                    findViewById<TextView>(R.id.empty_view).visibility =
                        if (it.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                    if (accelPreference.isHorizontalAppDrawer) {
                        bindViewPager(it.data ?: listOf())
                    } else {
                        // The current search text is passed along with the name-sorted apps.
                        hideAppListAdapter.addApps(
                            Utils.sortByAppName(it.data ?: listOf()),
                            findViewById<EditText>(R.id.editext_search).text.toString()
                        )
                    }
                }
                is Resource.Error -> {

                }
            }
        }

        // The pager and indicator get an adapter now, before any result arrives.
        mainPagerAdapter = MainPagerAdapter()
        findViewById<CustomViewPager>(R.id.all_apps_tabs_view_pager).adapter = mainPagerAdapter
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<CustomViewPager>(R.id.all_apps_tabs_view_pager))
        mainPagerAdapter.registerDataSetObserver(
            findViewById<CircleIndicator>(R.id.indicator).dataSetObserver
        )

        findViewById<TextView>(R.id.text_hide_close).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.editext_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The index bar is shown only while the query is blank, since it indexes the full
                // list.
                findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).setIndexBarVisibility(
                    s.isNullOrBlank()
                )
                // A whitespace-only query counts as blank and returns the full list. Otherwise the
                // text is trimmed, so "  ca " is searched as "ca".
                if (!s.isNullOrBlank()) {
                    hideAppViewModel.search(s.toString().trim())
                } else {
                    hideAppViewModel.search("")
                }

            }
        })

        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler)
            .setOnTouchListener { v, _ ->
                findViewById<EditText>(R.id.editext_search).clearFocus()
                hideKeyboardFrom(applicationContext, v)

                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard is hidden.
                false
            }
    }

    private fun setupRecycler() {
        hideAppListAdapter =
            HideAppListAdapter(this, accelPreference.isHorizontalAppDrawer)
        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).layoutManager =
            LinearLayoutManager(this)
        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).setHasFixedSize(true)
        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).adapter =
            hideAppListAdapter
        val headersDecor = HideAppsStickyHeaderItemDecorator(
            applicationContext,
            R.dimen.all_apps_divider_margin_vertical,
            hideAppListAdapter
        )
        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).addItemDecoration(
            headersDecor
        )

        // The recycler shows empty_view itself when it has no items.
        findViewById<VerticalAppDrawerRecyclerView>(R.id.hide_apps_recycler).setEmptyView(
            findViewById(
                R.id.empty_view
            )
        )
    }

    private fun bindViewPager(apps: List<AppInfo>) {
        // A new adapter replaces the previous one on every result, and the indicator is rebound
        // and re-registered to match.
        mainPagerAdapter = MainPagerAdapter()
        findViewById<CustomViewPager>(R.id.all_apps_tabs_view_pager).adapter = mainPagerAdapter
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<CustomViewPager>(R.id.all_apps_tabs_view_pager))
        mainPagerAdapter.registerDataSetObserver(findViewById<CircleIndicator>(R.id.indicator).dataSetObserver)

        // With 5 drawer columns and 4 rows, appsPerPage is 20. Utils.chunk splits apps by this
        // size, and each chunk becomes one page.
        val appsPerPage =
            deviceProfile.inv.numColsDrawer * deviceProfile.inv.numRowsDrawer
        for (pageApps in Utils.chunk(apps, appsPerPage, true)) {
            // The pager is passed as parent only for layout params. attachToRoot is false because
            // mainPagerAdapter adds the page.
            val newPage = LayoutInflater.from(this).inflate(
                R.layout.apps_hide_rv, findViewById<CustomViewPager>(R.id.all_apps_tabs_view_pager), false
            )
            val appsRecycleView = newPage.findViewById<RecyclerView>(R.id.list)
            val adapter = SelectableAppsAdapter.ofProperty(
                this,
                accelPreference,
                deviceProfile,
                this,
                AccelAppFilter(this),
                accelPreference.isHorizontalAppDrawer
            )
            adapter.appList = pageApps
            appsRecycleView.setHasFixedSize(true)
            // The layout manager comes from the page's adapter, so the grid shape follows its
            // setup.
            appsRecycleView.layoutManager = adapter.layoutManager
            appsRecycleView.adapter = adapter
            addView(newPage)
        }
        // A single notification after all pages are added refreshes the pager and, through the
        // registered observer, the indicator dots.
        mainPagerAdapter.notifyDataSetChanged()
    }


    /**
     * Always adds to the current mainPagerAdapter, which means the one most recently created by
     * bindViewPager.
     */
    fun addView(newPage: View?) {
        mainPagerAdapter.addView(newPage)
    }

    override fun onSelectionsChanged(newSize: Int) {

    }

    /**
     * Preference changes have no effect here; the drawer mode is read only in onCreate.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        //do nothing
    }
}
