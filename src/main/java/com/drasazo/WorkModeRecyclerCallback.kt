/*
 * Single-method callback through which a caller reports a new SELECTED_ITEMS value.
 */
package com.drasazo

interface WorkModeRecyclerCallback {
    fun changedSelectedItemsType(selectedItemsType: SELECTED_ITEMS)
}
