/*
 * Picks the wallpaper's secondary color from the colorInfo held by the WallpaperColorResolver base
 * and names it with a localized string.
 */
package com.cyrovel.launcher.colors

import androidx.annotation.Keep
import com.nitro.launcher.R

@Keep
class WallpaperSecondaryColorResolver(config: ColorEngine.ColorResolver.Config) :
    WallpaperColorResolver(config) {

    override fun resolveColor(): Int {
        return colorInfo.secondaryColor
    }

    override fun getDisplayName(): String {
        return engine.context.getString(R.string.color_wallpaper_secondary)
    }
}
