/*
 * Persists one boolean flag in private shared preferences, and reads it as false until it is first
 * set.
 */
package com.cyrovel.launcher.memory_clear

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class HibernateAppsPreference(context: Context) {
    companion object {
        private const val PREFERENCES_NAME = "HibernateAppsPreference"

        private const val CLICKED_ENABLED_ACCESSIBILITY = "clicked_enable_accessibility"
    }

    /**
     * Opened once per instance; the property below reads and writes this file directly.
     */
    private val sharedPref: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var clickedEnableAccessibilityService: Boolean
        get() = sharedPref.getBoolean(CLICKED_ENABLED_ACCESSIBILITY, false)
        set(value) = sharedPref.edit {
            putBoolean(CLICKED_ENABLED_ACCESSIBILITY, value)
        }
}
