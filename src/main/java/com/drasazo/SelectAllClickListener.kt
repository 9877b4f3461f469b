/*
 * On click, toggles selection of every distracting-app entry, then updates the select text, fires
 * the matching callback and persists the choice in a coroutine.
 */
package com.drasazo

import android.view.View
import kotlinx.coroutines.launch

internal class SelectAllClickListener : View.OnClickListener {
    private lateinit var activity : WorkModeActivity
    private val onAllSelected: (Int) -> Unit
    private val onNoneSelected: (Int) -> Unit

    constructor (activity : WorkModeActivity, onAllSelected: (Int) -> Unit, onNoneSelected: (Int) -> Unit) {
        this.activity = activity
        this.onAllSelected = onAllSelected
        this.onNoneSelected = onNoneSelected
    }

    override fun onClick(view: View?) {
        val value = activity.distractingAppsAdapter.selectDeselectAllItems()
        activity.setSelectText(value)
        // Both callbacks receive 0.
        if (value) onAllSelected(0) else onNoneSelected(0)
        // The database write is launched in the activity's scope so the click returns without
        // waiting for it.
        activity.launch { activity.updateDatabase(value)
        }
    }
}
