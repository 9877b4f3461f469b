/*
 * Resolves to the engine's current accent color and, whenever it receives a color change, calls
 * notifyChanged.
 */
package com.cyrovel.launcher.colors

import androidx.annotation.Keep
import com.nitro.launcher.R

@Keep
class AccelAccentResolver(config: ColorEngine.ColorResolver.Config) :
        ColorEngine.ColorResolver(config), ColorEngine.OnColorChangeListener {

    override fun onColorChange(resolveInfo: ColorEngine.ResolveInfo) {
        notifyChanged()
    }

    override fun resolveColor() = engine.accent

    override fun getDisplayName() = engine.context.getString(R.string.accel_accent)
}
