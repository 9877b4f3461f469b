/*
 * Wraps two preference stores: a private file for the launcher's own state, and the launcher's
 * settings store, read here only for the drawer grid. Each property reads or writes its store on
 * every access without caching; lists and models become JSON through Gson, and writes go through
 * the edit extension, which applies them without committing synchronously. getInstance hands out
 * one instance per application context and builds a new one when a different application asks.
 * Changes to the drawer-grid settings reach the running launcher only if they are passed to
 * onSharedPreferenceChanged.
 */
package com.cyrovel.launcher.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.android.launcher3.LauncherAppState
import com.android.launcher3.Utilities
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.model.SearchOrder
import com.cyrovel.launcher.settings.GridSize2D
import com.cyrovel.launcher.settings.NotificationRepository
import com.cyrovel.launcher.settings.SearchOrderRecyclerViewAdapter
import com.cyrovel.launcher.shortcut_menu.FloatingMenuItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nitro.launcher.R
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The launcher's own settings and state, kept in a private preferences file.
 */
class AccelPreference(context: Context) {

    companion object {
        /**
         * The file name and every key below are what values already stored on devices are found
         * by; renaming one makes the old value read as unset.
         */
        private const val PREFERENCES_NAME = "accel_preference"
        private const val HIDDEN_APP_SET = "hidden_app_set"
        private const val HORIZONTAL_APP_DRAWER = "is_horizontal_app_drawer"
        private const val FIRST_RUN = "first_run"
        private const val SECOND_PAGE_REMOVED = "second_page_removed"
        private const val DEFAULT_SEARCH_URL = "default_search_url"
        private const val SEARCH_ORDER = "search_order"
        private const val SEARCH_ORDER_CHANGE = "search_order_change"
        private const val TAB_SELECTED = "tab_selected"
        private const val SEARCH_USED_COUNT = "search_used_count"
        private const val FLOATING_MENU_LIST = "floating_menu_list"

        /** The launcher settings that the drawer's grid and icon sizes come from. */
        private val DRAWER_GRID_KEYS = setOf("pref_numRowsDrawer", "pref_numColsDrawer",
            "pref_allAppsIconSize", "pref_allAppsIconTextScale")

        @Volatile
        private var instance: AccelPreference? = null

        /** One instance per application: a new application, as each test has, gets its own. */
        fun getInstance(context: Context): AccelPreference {
            val app = context.applicationContext
            // Double-checked: the unlocked read covers the usual case, and the second check under
            // the lock stops two threads from each building an instance.
            return instance?.takeIf { it.app === app } ?: synchronized(this) {
                instance?.takeIf { it.app === app } ?: AccelPreference(app).also { instance = it }
            }
        }
    }

    /**
     * The identity that getInstance compares with ===; both stores are keyed to the same
     * application.
     */
    private val app: Context = context.applicationContext

    val sharedPref: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * A store separate from sharedPref: drawerGridSize reads rows and columns from it, with
     * defaults of 5 and 4.
     */
    private val launcherPrefs: SharedPreferences = Utilities.getPrefs(context)

    /**
     * The app drawer's grid, which the drawer settings set and the launcher's profile reads.
     */
    val drawerGridSize: GridSize2D
        get() = GridSize2D(launcherPrefs, "pref_numRowsDrawer", "pref_numColsDrawer", 5, 4)

    /**
     * Defaults to false, which means the scrolling drawer, until something is stored.
     */
    var isHorizontalAppDrawer: Boolean
        get() = sharedPref.getBoolean(HORIZONTAL_APP_DRAWER, false)
        set(value) = sharedPref.edit { putBoolean(HORIZONTAL_APP_DRAWER, value) }

    /**
     * A launcher setting changed (the settings screens pass each change on): the running launcher takes a new drawer
     * grid.
     */
    fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Only the four grid keys trigger this; a null key or any other key is ignored here.
        if (key in DRAWER_GRID_KEYS) LauncherAppState.getIDP(app).onConfigChanged(app)
    }

    /** Apps in one row of the paged drawer: the grid's columns. */
    val horizontalRowCount: Int get() = drawerGridSize.numColumns

    /** Apps in one row of the scrolling drawer: the grid's columns too. */
    val verticalRowCount: Int get() = drawerGridSize.numColumns

    /**
     * The ComponentKey strings of the apps hidden from the drawer.
     */
    val hiddenAppSet: MutableSet<String>
        get() = HashSet(sharedPref.getStringSet(HIDDEN_APP_SET, emptySet())!!)

    /**
     * The stored set is replaced as a whole; hiddenAppSet hands out a copy, so changes to that
     * copy last only when the set is passed back here.
     */
    fun setHiddenAppSet(hiddenApps: Set<String>) = sharedPref.edit { putStringSet(HIDDEN_APP_SET, hiddenApps) }

    /** Cleared when onboarding ends. */
    fun setFirstRun(firstRun: Boolean) = sharedPref.edit { putBoolean(FIRST_RUN, firstRun) }

    /** Cleared when onboarding ends, with the first run. */
    fun setSecondPageRemoved(removed: Boolean) = sharedPref.edit { putBoolean(SECOND_PAGE_REMOVED, removed) }

    /**
     * The web search page, a template whose one %s takes the query: the search page of the provider
     * whose host gives the suggestions.
     */
    fun getDefaultSearchUrl(): String =
        sharedPref.getString(DEFAULT_SEARCH_URL, "https://www.google.com/search?q=%s")!!

    /** The search screen's sections in their order, the inactive ones included. */
    fun getSearchOrder(): List<SearchOrder> = sharedPref.getString(SEARCH_ORDER, null)
        ?.let { Gson().fromJson<List<SearchOrder>>(it, object : TypeToken<List<SearchOrder>>() {}.type) }
        ?: SearchOrderRecyclerViewAdapter.defaultSearchOrder()

    /**
     * Gson stores SearchOrder by field name, so renaming its fields makes saved orders decode
     * without their values; the default order is used only while nothing is stored.
     */
    fun setSearchOrder(order: List<SearchOrder>) = sharedPref.edit { putString(SEARCH_ORDER, Gson().toJson(order)) }

    /** Set when the order changed, until the search screen has rebuilt its sections. */
    fun getSearchOrderChange(): Boolean = sharedPref.getBoolean(SEARCH_ORDER_CHANGE, false)

    /**
     * Whoever consumes the change must set this back to false, or the search screen rebuilds every
     * time.
     */
    fun setSearchOrderChange(changed: Boolean) = sharedPref.edit { putBoolean(SEARCH_ORDER_CHANGE, changed) }

    /** The tab of the search screen's app tabs that the user chose last. */
    fun getTabSelected(): Int = sharedPref.getInt(TAB_SELECTED, 0)

    /**
     * Stored as an index; 0 is the first tab and the default.
     */
    fun setTabSelected(tab: Int) = sharedPref.edit { putInt(TAB_SELECTED, tab) }

    /** Times the user started typing in the search screen. */
    var searchUsedCount: Int
        get() = sharedPref.getInt(SEARCH_USED_COUNT, 0)
        set(value) = sharedPref.edit { putInt(SEARCH_USED_COUNT, value) }

    /**
     * The floating menu's items, in the order the menu places them. With none stored, the four defaults that the
     * menu list's Reset stores too.
     */
    var floatingMenuList: List<FloatingMenuItem>
        get() = sharedPref.getString(FLOATING_MENU_LIST, null)
            ?.let { Gson().fromJson<List<FloatingMenuItem>>(it, object : TypeToken<List<FloatingMenuItem>>() {}.type) }
            ?: listOf(
                FloatingMenuItem("Theme", "theme", 2, R.drawable.ic_ui),
                FloatingMenuItem("UI Settings", "desktop", 2, R.drawable.ic_uisetting),
                FloatingMenuItem("Drawer", "drawer", 2, R.drawable.ic_drawer),
                FloatingMenuItem("Gesture", "gestures", 2, R.drawable.ic_gesture)
            )
        set(value) = sharedPref.edit { putString(FLOATING_MENU_LIST, Gson().toJson(value)) }

    /**
     * Keeps the attribution of the install that the conversion data reports.
     */
    fun updateId(campaignId: String, subId: String, deviceId: String) = sharedPref.edit {
        // These keys are literals rather than constants; campaignId reads "campaign_id" back, with
        // "" until updateId runs.
        putString("campaign_id", campaignId)
        putString("sub_id", subId)
        putString("device_id", deviceId)
    }

    /** The last weather reading as the date and weather widget shows it, e.g. "21°". */
    var temperature: String?
        get() = sharedPref.getString("temperature", null)
        set(value) = sharedPref.edit { putString("temperature", value) }

    /** The last weather condition word, e.g. "Clouds". */
    var weather: String?
        get() = sharedPref.getString("weather", null)
        set(value) = sharedPref.edit { putString("weather", value) }

    /** The campaign that updateId stored. */
    val campaignId: String
        get() = sharedPref.getString("campaign_id", "")!!

    /** How many daily reports went out. */
    var dailyReportSend: Int
        get() = sharedPref.getInt("daily_report_send", 0)
        set(value) = sharedPref.edit { putInt("daily_report_send", value) }

    /**
     * Defaults to 0 until setSearchCount first stores a value.
     */
    fun getSearchCount(): Int = sharedPref.getInt("search_count", 0)

    fun setSearchCount(count: Int) = sharedPref.edit { putInt("search_count", count) }

    /** The property form of getSearchCount, which the report workers read. */
    val searchCount: Int
        @JvmName("searchCountProperty") get() = getSearchCount()

    /**
     * The permanent notification's three slots, as JSON under notify_tools1..3. An unset slot holds
     * its default tool: Wifi, FlashLight and Silent.
     */
    var notifyTools1: NotificationModel
        get() = notifyTool(1, 0)
        set(value) = setNotifyTool(1, value)

    /**
     * Each slot's number forms its key, so this one is notify_tools2 and defaults to the tool at
     * place 3 of the settings list.
     */
    var notifyTools2: NotificationModel
        get() = notifyTool(2, 3)
        set(value) = setNotifyTool(2, value)

    /**
     * Defaults to the tool at place 6; the settings list is built only when the slot has nothing
     * stored.
     */
    var notifyTools3: NotificationModel
        get() = notifyTool(3, 6)
        set(value) = setNotifyTool(3, value)

    /** defaultTool is the default's place in the settings' list of tools. */
    private fun notifyTool(slot: Int, defaultTool: Int): NotificationModel =
        sharedPref.getString("notify_tools$slot", null)?.let { Gson().fromJson(it, NotificationModel::class.java) }
            ?: NotificationRepository(app).getSettings(EmptyCoroutineContext).data!![defaultTool]

    /**
     * Gson writes every field but the transient drawable, so a slot read back always has a null
     * iconDrawable.
     */
    private fun setNotifyTool(slot: Int, model: NotificationModel) =
        sharedPref.edit { putString("notify_tools$slot", Gson().toJson(model)) }

    /** Whether the notification's flashlight turned the torch on. */
    var flashOn: Boolean
        get() = sharedPref.getBoolean("flash_on", false)
        set(value) = sharedPref.edit { putBoolean("flash_on", value) }
}
