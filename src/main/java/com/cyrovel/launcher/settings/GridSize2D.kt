/*
 * Reads and writes a grid size in SharedPreferences.
 */
package com.cyrovel.launcher.settings

import android.content.SharedPreferences

/**
 * A grid's rows and columns, kept under two keys of prefs.
 */
class GridSize2D(
    private val prefs: SharedPreferences,
    private val rowsKey: String,
    private val columnsKey: String,
    private val defaultRows: Int,
    private val defaultColumns: Int
) {
    /**
     * Each read goes to prefs and falls back to the default while the key is unset.
     */
    val numRows: Int get() = prefs.getInt(rowsKey, defaultRows)
    val numColumns: Int get() = prefs.getInt(columnsKey, defaultColumns)

    /** Rows first. */
    val defaultSize: Pair<Int, Int> get() = Pair(defaultRows, defaultColumns)

    fun setSize(rows: Int, columns: Int) {
        // Both keys go in one edit; apply writes to disk asynchronously.
        prefs.edit().putInt(rowsKey, rows).putInt(columnsKey, columns).apply()
    }
}
