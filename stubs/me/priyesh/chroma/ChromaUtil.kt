// Stand-in for the helpers of the chroma colour picker library (me.priyesh.chroma), which no registry
// serves: only the three that the colour picker dialog calls.
package me.priyesh.chroma

import android.content.Context
import android.util.DisplayMetrics

/** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
fun Context.orientation(): Int = resources.configuration.orientation

fun Context.screenDimensions(): DisplayMetrics = resources.displayMetrics

/** This many percent of value: 80 percentOf 2000 is 1600. */
infix fun Int.percentOf(value: Int): Int = value * this / 100
