/*
 * Builds a fixed opaque color from the first three resolver arguments at construction and reports
 * it as a six-digit hex name.
 */
package com.cyrovel.launcher.colors

import android.graphics.Color
import androidx.annotation.Keep

@Keep
class RGBColorResolver(config: ColorEngine.ColorResolver.Config) :
    ColorEngine.ColorResolver(config) {

    val color: Int

    override val isCustom = true

    init {
        if (args.size < 3)
            throw IllegalArgumentException("not enough args")
        val (r, g, b) = args.subList(0, 3)
            .map { it.toIntOrNull() ?: throw IllegalArgumentException("args malformed: $it") }

        color = Color.rgb(r, g, b)
    }

    override fun resolveColor(): Int {
        return color
    }

    override fun getDisplayName(): String {
        // Masking off alpha makes args 255, 128, 0 display as "#FF8000".
        return "#${java.lang.String.format("%06X", 0xFFFFFF and color)}"
    }
}
