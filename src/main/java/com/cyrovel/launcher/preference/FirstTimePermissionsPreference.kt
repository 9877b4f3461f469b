/*
 * Remembers, in device preferences, which permission strings have already been seen, so a caller
 * can act only on the first occurrence. addIfNotPresent reads a copy of the stored set, adds the
 * string if it is absent and writes the whole set back.
 */
package com.cyrovel.launcher.preference

import android.content.Context
import android.content.SharedPreferences
import com.android.launcher3.Utilities

class FirstTimePermissionsPreference(val context: Context) {
    val prefs: SharedPreferences = Utilities.getDevicePrefs(context)
    val key = "permissions-first-time-preference"

    // Copy the stored set: the instance returned by SharedPreferences must not be modified in place
    private fun get(): MutableSet<String> {
        return (prefs.getStringSet(key, mutableSetOf()) ?: mutableSetOf()).toMutableSet()
    }

    /**
     * Returns true only on the first call for a given permission, and apply writes the set
     * asynchronously.
     */
    fun addIfNotPresent(permission: String): Boolean {
        val list = get()
        if (!list.contains(permission)) {
            list.add(permission)
            save(list)
            return true
        }
        return false
    }

    private fun save(list: MutableSet<String>) {
        prefs.edit().putStringSet(key, list).apply()
    }
}
