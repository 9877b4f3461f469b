/*
 * Handles an app's lock toggle by adding a locked app to the distracting list or removing an
 * unlocked one, then showing the outcome as a toast. Each toast is posted with runOnUiThread so it
 * still shows when the callback arrives on a background thread.
 */
package com.drasazo

import android.widget.Toast
import com.zennolix.AppData
import com.prisanex.utils.Result

internal class DistractingAppToggle : Function1<AppData, Unit> {
	constructor (activity :WorkModeActivity) {
		this.activity = activity
	}
	
	private lateinit var activity :WorkModeActivity
	
	override fun invoke(item: AppData) {
		// The locked flag picks the operation, true adds and false removes, and both build the
		// entry from the parsed package name.
		if (item.locked)
			activity.addDistractingApp(DistractingApp(item.parsePackageName()),
				{ result ->
					if (result is Result.Success) {
						activity.runOnUiThread {
							Toast.makeText(activity, "Added to distracting apps",
								Toast.LENGTH_SHORT).show()
						}
					}
					else if (result is Result.Error) {
						activity.runOnUiThread {
							Toast.makeText(activity, "Error",
								Toast.LENGTH_SHORT).show()
						}
					}
				}
			)
		else
			activity.removeDistractingApp(DistractingApp(item.parsePackageName()),
				{ result ->
					if (result is Result.Success) {
						activity.runOnUiThread {
							Toast.makeText(activity, "Deleted from distracting apps",
								Toast.LENGTH_SHORT).show()
						}
					}
					else if (result is Result.Error) {
						activity.runOnUiThread {
							Toast.makeText(activity, "Error",
								Toast.LENGTH_SHORT).show()
						}
					}
				}
			)
	}
}
