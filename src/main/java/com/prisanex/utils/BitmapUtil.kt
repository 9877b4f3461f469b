package com.prisanex.utils

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Fits pictures to the wallpaper's size.
 */
object BitmapUtil {

    /**
     * Scales the bitmap to cover width x height and cuts that size out of its middle.
     */
    fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Bitmap = crop(bitmap, width, height, 0.5f, 0.5f)

    /**
     * Scales the bitmap to cover width x height and cuts that size out of it; xRatio and yRatio
     * place the cut within the overflow, 0 at the left or top, 1 at the right or bottom.
     */
    fun crop(bitmap: Bitmap, width: Int, height: Int, xRatio: Float, yRatio: Float): Bitmap {
        val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaledWidth = max(width, (bitmap.width * scale).roundToInt())
        val scaledHeight = max(height, (bitmap.height * scale).roundToInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        val x = ((scaledWidth - width) * xRatio).roundToInt()
        val y = ((scaledHeight - height) * yRatio).roundToInt()
        return Bitmap.createBitmap(scaled, x, y, width, height)
    }
}
