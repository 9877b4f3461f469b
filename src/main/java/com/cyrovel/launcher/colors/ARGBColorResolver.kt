/*
 * Resolves a fixed, custom color from the first four config args, read as alpha, red, green and
 * blue integers.
 */
package com.cyrovel.launcher.colors

import android.graphics.Color
import androidx.annotation.Keep

@Keep
class ARGBColorResolver(config: ColorEngine.ColorResolver.Config) :
        ColorEngine.ColorResolver(config) {

    override val isCustom: Boolean
        get() = true

    val color = run {
        if (args.size < 4) {
            throw IllegalArgumentException("not enough args")
        }
        // Args past the fourth are ignored, and a non-integer arg throws.
        val (a, r, g, b) = args.subList(0, 4).map {
            it.toIntOrNull() ?: throw IllegalArgumentException("args malformed: $it")
        }
        Color.argb(a, r, g, b)
    }

    override fun resolveColor() = color

    /**
     * The mask drops sign extension, so opaque red prints #FFFF0000.
     */
    override fun getDisplayName() = String.format("#%08X", color.toLong() and 0xFFFFFFFF)
}
