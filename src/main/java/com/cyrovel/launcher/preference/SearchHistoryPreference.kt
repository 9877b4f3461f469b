/*
 * Keeps the history as a single JSON array string and rewrites the whole array on every change.
 * Adding "a" to ["b", "a"] gives ["a", "b"].
 */
package com.cyrovel.launcher.preference

import android.content.Context
import androidx.core.content.edit
import org.json.JSONArray

/**
 * The queries the user searched the web for, newest first, each once, in a preferences file of
 * their own.
 */
class SearchHistoryPreference(context: Context) {

    private val prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE)

    fun getSearchHistory(): List<String> {
        // With nothing stored, "[]" reads as an empty list.
        val array = JSONArray(prefs.getString(KEY, "[]"))
        return List(array.length()) { array.getString(it) }
    }

    /** Puts the query first; an earlier entry of the same query goes. */
    fun add(query: String) = save(listOf(query) + (getSearchHistory() - query))

    /**
     * Removes the first match, which is the only one because add keeps entries unique.
     */
    fun removeString(query: String) = save(getSearchHistory() - query)

    /**
     * After the key is removed, the "[]" default reads back as an empty history.
     */
    fun clear() = prefs.edit { remove(KEY) }

    private fun save(history: List<String>) = prefs.edit { putString(KEY, JSONArray(history).toString()) }

    private companion object {
        const val KEY = "history"
    }
}
