/*
 * Resolves the accent color, preferring a system property over the theme's colorAccent attribute,
 * and labels it with a localized string.
 */
package com.cyrovel.launcher.colors

import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.Keep
import com.android.launcher3.Utilities
import com.android.launcher3.util.Themes
import com.nitro.launcher.R

@Keep
class SystemAccentResolver(config: ColorEngine.ColorResolver.Config) :
    ColorEngine.ColorResolver(config) {

    override fun resolveColor(): Int {
        var accent = Themes.getAttrColor(context, android.R.attr.colorAccent)

        // A valid system accent color property takes precedence over the theme attribute
        val systemAccent = Utilities.getSystemProperty("persist.sys.theme.accentcolor", "")
        if (!TextUtils.isEmpty(systemAccent)) {
            // Parsing needs a leading '#', so a value like FF0000 becomes "#FF0000".
            val colorString = if (!systemAccent.startsWith('#')) "#$systemAccent" else systemAccent
            // If the property cannot be parsed, the theme accent read earlier is kept.
            try {
                accent = Color.parseColor(colorString)
            } catch (ignored: IllegalArgumentException) {
            }
        }
        return accent
    }

    override fun getDisplayName(): String {
        return engine.context.getString(R.string.color_system_accent)
    }

}
