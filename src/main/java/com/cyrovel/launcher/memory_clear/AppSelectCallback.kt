package com.cyrovel.launcher.memory_clear

/**
 * Both callbacks pass totals, not changes.
 */
interface AppSelectCallback {
    // items the user can select have changed
    fun changedListItemCount(count: Int)
    // items the user has selected has changed
    fun changedSelectedItemCount(itemCount: Int)
}
