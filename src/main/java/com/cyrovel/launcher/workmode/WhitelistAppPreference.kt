/*
 * Keeps the whitelist as one delimiter-joined string in the device preferences and mirrors it in
 * the mutable list. add and remove reload from storage before editing and then save, so writes
 * made through another instance are kept. add moves an existing name to the end instead of adding
 * a duplicate.
 */
package com.cyrovel.launcher.workmode

import android.content.Context
import android.content.SharedPreferences

import com.android.launcher3.Utilities

class WhitelistAppPreference(val context: Context) {

    val prefs: SharedPreferences = Utilities.getDevicePrefs(context)
    private val delimiter = ";"
    private val key = "whitelist_app"
    var list = load()

    fun add(packageName: String) {
        list = load()
        if (list.contains(packageName))
            list.remove(packageName)
        list.add(packageName)
        save()
    }

    fun remove(packageName: String) {
        list = load()
        if (list.contains(packageName))
            list.remove(packageName)
        save()
    }

    fun clear() {
        list.clear()
        prefs.edit().remove(key).apply()
    }
    /**
     * Edits only the in-memory list and writes nothing; a later add or remove reloads storage over
     * it.
     */
    fun removeAll(filter: (String) -> Boolean): Boolean {
        return list.removeAll(filter)
    }

    fun contains(element: String): Boolean {
        return list.contains(element)
    }

    /**
     * Empty entries are dropped, so nothing stored loads as an empty list rather than [""].
     */
    private fun load(): MutableList<String> =
        (prefs.getString(key, "") ?: "")
            .split(delimiter).filter { it.isNotEmpty() }.toMutableList()

    fun saveList(saveList: MutableList<String>) {
        list = saveList
        save()
    }

    private fun save() {
        prefs.edit().putString(key, list.joinToString(delimiter)).apply()
    }

}
