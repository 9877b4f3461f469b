/*
 * Base activity for settings that applies the launcher theme and rebuilds itself when the theme
 * changes.
 */
package com.cyrovel.launcher.settings.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.utils.isDark
import com.prisanex.utils.setLauncherTheme

/**
 * The settings screens' base: light or dark as pref_device_theme says, else as the night mode; the screen is built
 * again in the theme that a change of either gives.
 */
open class SettingsBaseActivity : AppCompatActivity() {

    private var dark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setLauncherTheme()
        // Darkness is recorded after the theme is set, as the state that onNightModeChanged
        // compares against.
        dark = isDark()
        super.onCreate(savedInstanceState)
    }

    /**
     * Any theme change rebuilds the screen unconditionally.
     */
    open fun onThemeChanged() = recreate()

    /**
     * Only where the theme changes with it: the night mode screen's time pickers, open while the mode changes, would
     * come back without the listeners that store their times.
     */
    open fun onNightModeChanged() {
        if (isDark() != dark) recreate()
    }
}
