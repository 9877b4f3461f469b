/*
 * Applies a loaded list of distracting apps to the activity's adapter, or logs the error and shows
 * a toast, all on the UI thread.
 */
package com.drasazo

import android.widget.Toast
import com.prisanex.utils.Result

internal class DistractingAppsResultHandler :
	Function1<Result<out List<DistractingApp>>, Unit> {
	constructor (activity : WorkModeActivity) {
		this.activity = activity
	}
	
	private lateinit var activity : WorkModeActivity
	
	override fun invoke(result: Result<out List<DistractingApp>>) {
		if (result is Result.Success) {
			activity.runOnUiThread {
				// An empty list leaves the adapter's current contents unchanged.
				if (result.data.isNotEmpty())
					activity.distractingAppsAdapter.updateList(result.data)
			}
		}
		else if (result is Result.Error) {
			activity.runOnUiThread {
				result.exception.printStackTrace()
				Toast.makeText(activity,
					"Error", Toast.LENGTH_SHORT).show()
			}
		}
	}
}
