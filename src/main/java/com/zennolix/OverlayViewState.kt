package com.zennolix

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.nitro.launcher.R

/**
 * What the lock overlay shows: the pattern to draw, whether the last one was right, the fingerprint icon and the
 * last fingerprint result.
 */
data class OverlayViewState(
    val isDrawnCorrect: Boolean? = null,
    val isHiddenDrawingMode: Boolean = false,
    val isFingerPrintEnabled: Boolean = false,
    val fingerPrintResultData: FingerPrintResultData? = null
) {
    fun getPromptMessage(context: Context): String = when {
        fingerPrintResultData?.fingerPrintResult == FingerPrintResult.ERROR -> fingerPrintResultData.errorMessage
        fingerPrintResultData?.fingerPrintResult == FingerPrintResult.NOT_MATCHED ->
            context.getString(R.string.overlay_prompt_fingerprint_not_matched, fingerPrintResultData.availableTimes)
        isDrawnCorrect == false -> context.getString(R.string.overlay_prompt_wrong_pattern)
        else -> context.getString(R.string.overlay_prompt_draw_pattern)
    }

    fun getFingerPrintIconVisibility(): Int = if (isFingerPrintEnabled) View.VISIBLE else View.GONE

    fun getPatternDrawVisibility(): Int =
        if (fingerPrintResultData?.fingerPrintResult == FingerPrintResult.SUCCESS) View.INVISIBLE else View.VISIBLE
}

/**
 * Green after a match, red after a miss or an error; untinted before any result.
 */
fun setTintForLock(imageView: AppCompatImageView, data: FingerPrintResultData?) {
    val color = when (data?.fingerPrintResult) {
        null -> null
        FingerPrintResult.SUCCESS -> ColorStateList.valueOf(Color.rgb(0x2E, 0x7D, 0x32))
        else -> ColorStateList.valueOf(Color.rgb(0xC6, 0x28, 0x28))
    }
    ImageViewCompat.setImageTintList(imageView, color)
}
