package com.cyrovel.launcher.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.android.launcher3.Utilities
import com.cyrovel.launcher.settings.GridSize2D

/**
 * The launcher's own settings and state, kept in a private preferences file.
 */
class AccelPreference(context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "accel_preference"
        private const val HIDDEN_APP_SET = "hidden_app_set"
        private const val HORIZONTAL_APP_DRAWER = "is_horizontal_app_drawer"
        private const val FIRST_RUN = "first_run"
        private const val SECOND_PAGE_REMOVED = "second_page_removed"

        @Volatile
        private var instance: AccelPreference? = null

        /** One instance per application: a new application, as each test has, gets its own. */
        fun getInstance(context: Context): AccelPreference {
            val app = context.applicationContext
            return instance?.takeIf { it.app === app } ?: synchronized(this) {
                instance?.takeIf { it.app === app } ?: AccelPreference(app).also { instance = it }
            }
        }
    }

    private val app: Context = context.applicationContext

    val sharedPref: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private val launcherPrefs: SharedPreferences = Utilities.getPrefs(context)

    /**
     * The app drawer's grid, which the drawer settings set and the launcher's profile reads.
     */
    val drawerGridSize: GridSize2D
        get() = GridSize2D(launcherPrefs, "pref_numRowsDrawer", "pref_numColsDrawer", 5, 4)

    var isHorizontalAppDrawer: Boolean
        get() = sharedPref.getBoolean(HORIZONTAL_APP_DRAWER, false)
        set(value) = sharedPref.edit { putBoolean(HORIZONTAL_APP_DRAWER, value) }

    /** Apps in one row of the paged drawer: the grid's columns. */
    val horizontalRowCount: Int get() = drawerGridSize.numColumns

    /** Apps in one row of the scrolling drawer: the grid's columns too. */
    val verticalRowCount: Int get() = drawerGridSize.numColumns

    /**
     * The ComponentKey strings of the apps hidden from the drawer.
     */
    val hiddenAppSet: MutableSet<String>
        get() = HashSet(sharedPref.getStringSet(HIDDEN_APP_SET, emptySet())!!)

    fun setHiddenAppSet(hiddenApps: Set<String>) = sharedPref.edit { putStringSet(HIDDEN_APP_SET, hiddenApps) }

    /** Cleared when onboarding ends. */
    fun setFirstRun(firstRun: Boolean) = sharedPref.edit { putBoolean(FIRST_RUN, firstRun) }

    /** Cleared when onboarding ends, with the first run. */
    fun setSecondPageRemoved(removed: Boolean) = sharedPref.edit { putBoolean(SECOND_PAGE_REMOVED, removed) }

    /**
     * Keeps the attribution of the install that the conversion data reports.
     */
    fun updateId(campaignId: String, subId: String, deviceId: String) = sharedPref.edit {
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

    fun getSearchCount(): Int = sharedPref.getInt("search_count", 0)

    fun setSearchCount(count: Int) = sharedPref.edit { putInt("search_count", count) }

    /** The property form of getSearchCount, which the report workers read. */
    val searchCount: Int
        @JvmName("searchCountProperty") get() = getSearchCount()
}
