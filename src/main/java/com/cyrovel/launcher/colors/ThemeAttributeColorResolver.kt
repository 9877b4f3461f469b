/*
 * Base for resolvers that read their color from a context theme attribute named by a subclass,
 * sharing one theme-based display name.
 */
package com.cyrovel.launcher.colors

import com.android.launcher3.util.Themes
import com.nitro.launcher.R

abstract class ThemeAttributeColorResolver(config: ColorEngine.ColorResolver.Config) :
    ColorEngine.ColorResolver(config) {

    protected abstract val colorAttr: Int

    override fun resolveColor(): Int {
        return Themes.getAttrColor(context, colorAttr)
    }

    override fun getDisplayName(): String {
        return context.getString(R.string.theme_based)
    }
}
