/*
 * Gives subclasses the wallpaper's colour info, fetched through WallpaperColorInfo.getInstance on
 * every read of colorInfo rather than kept.
 */
package com.cyrovel.launcher.colors

import com.android.launcher3.uioverrides.WallpaperColorInfo

/**
 * A colour taken from the home screen wallpaper.
 */
abstract class WallpaperColorResolver(config: ColorEngine.ColorResolver.Config) :
    ColorEngine.ColorResolver(config) {

    protected val colorInfo: WallpaperColorInfo
        get() = WallpaperColorInfo.getInstance(context)
}
