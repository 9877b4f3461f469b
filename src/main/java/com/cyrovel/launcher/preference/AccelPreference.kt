package com.cyrovel.launcher.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * The launcher's own settings and state, kept in a private preferences file.
 */
class AccelPreference(context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "accel_preference"
        private const val HIDDEN_APP_SET = "hidden_app_set"

        @Volatile
        private var instance: AccelPreference? = null

        fun getInstance(context: Context): AccelPreference =
            instance ?: synchronized(this) {
                instance ?: AccelPreference(context.applicationContext).also { instance = it }
            }
    }

    val sharedPref: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The ComponentKey strings of the apps hidden from the drawer.
     */
    val hiddenAppSet: MutableSet<String>
        get() = HashSet(sharedPref.getStringSet(HIDDEN_APP_SET, emptySet())!!)

    /**
     * Keeps the attribution of the install that the conversion data reports.
     */
    fun updateId(campaignId: String, subId: String, deviceId: String) = sharedPref.edit {
        putString("campaign_id", campaignId)
        putString("sub_id", subId)
        putString("device_id", deviceId)
    }
}
