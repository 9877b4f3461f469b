package com.drasazo

import android.view.View
import kotlinx.coroutines.launch

private class SelectAllClickListener : View.OnClickListener {
    private lateinit var activity : WorkModeActivity

    constructor (activity : WorkModeActivity) {
        this.activity = activity
    }

    override fun onClick(view: View?) {
        // One returned value sets both the label and the stored rows, so they stay in step.
        val value = activity.distractingAppsAdapter.selectDeselectAllItems()
        activity.setSelectText(value)
        activity.launch { activity.updateDatabase(value)
        }
    }
}
