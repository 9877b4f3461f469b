/*
 * Converts dp to pixels using the system display density.
 */
package com.cyrovel.launcher.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * This many dp in pixels of the device's screen.
 */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * Gives Java callers the name dpToPx. With density 2.75, 10 gives 28, which is 27.5 rounded.
 */
@JvmName("dpToPx")
fun Int.getPx(): Int = px
