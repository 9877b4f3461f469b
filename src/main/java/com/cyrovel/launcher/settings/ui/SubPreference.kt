/*
 * Opens a sub-settings screen for the XML resource given by app:content.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.preference.Preference
import com.android.launcher3.settings.SettingsActivity
import com.nitro.launcher.R

/**
 * A settings row that opens a screen of its own: the preference XML named by app:content, titled as the row.
 */
class SubPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    val content: Int

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SubPreference)
        // 0 when app:content is absent.
        content = a.getResourceId(R.styleable.SubPreference_content, 0)
        a.recycle()
        // A tap on a row with a fragment reaches the settings activity's onPreferenceStartFragment.
        fragment = SettingsActivity.SubSettingsFragment::class.java.name
    }

    /**
     * Opens the screen as a new SettingsActivity carrying the content resource and the row title,
     * a separate route from the in-place fragment that a tap opens.
     */
    fun start(context: Context) {
        context.startActivity(Intent(context, SettingsActivity::class.java)
            .putExtra(SettingsActivity.SubSettingsFragment.CONTENT_RES_ID, content)
            .putExtra(SettingsActivity.EXTRA_TITLE, title?.toString()))
    }
}
