/*
 * Gives the colour resource default_accent and the display name color_default_accent. @Keep keeps
 * the class and its Config constructor in place for the engine's reflection.
 */
package com.cyrovel.launcher.colors

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.nitro.launcher.R

/**
 * The launcher's own accent colour, the default of the accent key.
 */
@Keep
class PixelAccentResolver(config: ColorEngine.ColorResolver.Config) :
    ColorEngine.ColorResolver(config) {

    override fun resolveColor() = ContextCompat.getColor(context, R.color.default_accent)

    override fun getDisplayName() = context.getString(R.string.color_default_accent)
}
