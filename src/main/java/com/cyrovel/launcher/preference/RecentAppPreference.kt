/*
 * Tracks recently launched components as one delimited string in device preferences. add reloads
 * the stored list, moves the entry to the end, caps the list at 15 entries and saves it.
 * getRecentAppComponentKey reloads, ranks the entries and turns each into a ComponentKey for the
 * current user. The other mutators act on the in-memory list loaded at construction or by the last
 * reloading call.
 */
package com.cyrovel.launcher.preference

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import com.android.launcher3.Utilities
import com.android.launcher3.util.ComponentKey

class RecentAppPreference(val context: Context) {
    val prefs: SharedPreferences = Utilities.getDevicePrefs(context)
    val accelPreference = AccelPreference.getInstance(context)
    private val delimiter = ";"
    private val key = "recent_app_launches"

    private var list: MutableList<String> = load()
    private val maxSize = (if (accelPreference.isHorizontalAppDrawer) {
        accelPreference.horizontalRowCount
    } else {
        accelPreference.verticalRowCount
    }) * 2

    /**
     * Ranks by occurrence count, highest first. Because add keeps each string once, the counts
     * tie, the stable sort keeps list order and reversal puts the newest entry first, so [a, b, c]
     * becomes [c, b, a].
     */
    private fun getRanked(): List<String> =
        list.distinct().
        sortedBy { item -> list.count { it == item } }.
        reversed()

    fun getRecentAppComponentKey(): List<ComponentKey> {
        list = load() // refresh

        val sortedRecentApps = getRanked()
            .toMutableList()
        sortedRecentApps.remove("") // drop the empty entry left by an empty stored string

        return if (sortedRecentApps.isNotEmpty()) {
            val userHandle = Process.myUserHandle()
            sortedRecentApps.map{
                ComponentKey(
                    getStringToComponentName(it),
                    userHandle
                )
            }
        } else {
            emptyList()
        }
    }

    /**
     * Expects "package/class#suffix": "com.a/com.a.Main#0" gives ComponentName("com.a",
     * "com.a.Main"), and a string without "/" or "#" throws.
     */
    private fun getStringToComponentName(string: String): ComponentName {
        val pkg = string.split("/")[0]
        val className = string.split("/")[1]
        val trimClassName = className.substring(0, className.indexOf("#"))
        return ComponentName(pkg, trimClassName)
    }

    fun add(string: String) {
        list = load()

        // Removing before appending moves a relaunched entry to the end, so the list runs from
        // oldest to newest.
        if (list.contains(string)) {
            list.remove(string)
        }
        list.add(string)

        if (list.size > 15) { // drop the oldest entry
            list.removeAt(0)
        }

        save()
    }

    fun clear() {
        list.clear()
        prefs.edit().remove(key).apply()
    }

    fun removeAll(filter: (String) -> Boolean): Boolean =
        list.removeAll { filter(it) }

    fun replace(filter: String, replacement: String) {
        list = list.map {
            if (it == filter) replacement else it
        }.toMutableList()
    }

    fun contains(element: String): Boolean = list.contains(element)

    private fun load(): MutableList<String> {
        val itemsString = prefs.getString(key, "") ?: ""
        return itemsString.split(delimiter).toMutableList()
    }

    private fun save() {
        prefs.edit().putString(key, list.joinToString(delimiter)).apply()
    }
}
