/*
 * Supplies the drawer label color from a color resource rather than a theme attribute, keeping the
 * theme-based display name of its base.
 */
package com.cyrovel.launcher.colors.resolvers

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.colors.ThemeAttributeColorResolver
import com.nitro.launcher.R

@Keep
class DrawerLabelAutoResolver(config: ColorEngine.ColorResolver.Config)
    : ThemeAttributeColorResolver(config) {
    override val colorAttr = R.color.white_with_opacity

    override fun resolveColor(): Int {
        return ContextCompat.getColor(context, colorAttr)
    }

}
