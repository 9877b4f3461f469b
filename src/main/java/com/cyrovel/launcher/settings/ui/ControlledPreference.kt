/*
 * Lets a settings row carry a controller that may remove the row when its screen adds it.
 */
package com.cyrovel.launcher.settings.ui

import androidx.preference.Preference

/**
 * A settings row with a controller, which decides what becomes of it as its screen is built.
 */
interface ControlledPreference {
    /**
     * Null means no controller.
     */
    val controller: PreferenceController?
}

/**
 * Answers false where it took the row off its screen.
 */
interface PreferenceController {
    fun onPreferenceAdded(preference: Preference): Boolean
}
