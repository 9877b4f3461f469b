/*
 * Clears the schedule container and shows the add button and info view; it touches views, so run
 * it on the UI thread.
 */
package com.drasazo

import android.view.View

internal class ScheduleViewsReset :
	Runnable {
	constructor (activity :WorkModeActivity) {
		this.activity = activity
	}
	
	private lateinit var activity :WorkModeActivity
	
	override fun run() {
		activity.scheduleContainerView.removeAllViews()
		activity.btnAddSchedule.setVisibility(View.VISIBLE)
		activity.scheduleInfoView.setVisibility(View.VISIBLE)
	}
}
