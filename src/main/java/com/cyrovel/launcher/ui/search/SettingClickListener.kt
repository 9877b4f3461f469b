/*
 * Opens a system screen by using the tile's settingName as the action of an implicit intent.
 */
package com.cyrovel.launcher.ui.search

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.cyrovel.launcher.repository.AccelSettings
import com.nitro.launcher.R

/** Opens the system settings screen of a settings tile: its settingName is the screen's action. */
class SettingClickListener(private val settings: AccelSettings, private val fragment: SearchFragment) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // The keyboard is hidden before the settings screen takes over.
        fragment.hideKeyboard()
        try {
            fragment.startActivity(Intent(settings.settingName))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(v.context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
        }
    }
}
