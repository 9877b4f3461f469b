/*
 * The overlay's whole look is one immutable OverlayViewState, which every change copies and hands
 * to render. setAppPackageName starts a fresh state for each showing and keeps only the
 * hidden-drawing choice. The notify methods change one field of the current state. Drawn patterns
 * leave through the lock view's listeners, and the verdict comes back in as a new state.
 */
package com.zennolix

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.andrognito.patternlockview.PatternLockView
import com.android.launcher3.databinding.ActivityOverlayValidationBinding
import com.nitro.launcher.R

/**
 * The lock screen that AppLockerWorkModeService lays over a locked app: the app's icon, a prompt, the pattern
 * to draw and, when fingerprint unlock is on, the fingerprint icon. Each drawn pattern goes to observePattern;
 * the service answers with notifyDrawnCorrect or notifyDrawnWrong.
 */
class PatternOverlayView(context: Context) : FrameLayout(context) {

    /**
     * Inflated attached to this view, so the layout is the overlay's child from construction on.
     */
    private val binding = ActivityOverlayValidationBinding.inflate(LayoutInflater.from(context), this, true)
    private var viewState = OverlayViewState()

    var hiddenDrawingMode: Boolean
        get() = viewState.isHiddenDrawingMode
        set(value) = render(viewState.copy(isHiddenDrawingMode = value))

    fun observePattern(listener: (List<PatternLockView.Dot>) -> Unit) {
        binding.patternLockView.addPatternLockListener { listener(it) }
    }

    /** A new showing over packageName: its icon (the lock where it has none to show), and no result yet. */
    fun setAppPackageName(packageName: String) {
        binding.avatarLock.setImageDrawable(
            try {
                context.packageManager.getApplicationIcon(packageName)
            } catch (e: PackageManager.NameNotFoundException) {
                ContextCompat.getDrawable(context, R.drawable.ic_lock)
            }
        )
        // The preference is checked first, so the fingerprint hardware is queried only when the
        // user has turned fingerprint unlock on.
        val fingerPrint = AppLockerPreferences(context).fingerPrintEnabled && PermissionChecker.checkFingerPrintSupport(context)
        render(OverlayViewState(isHiddenDrawingMode = hiddenDrawingMode, isFingerPrintEnabled = fingerPrint))
    }

    fun notifyDrawnCorrect() = render(viewState.copy(isDrawnCorrect = true))

    fun notifyDrawnWrong() = render(viewState.copy(isDrawnCorrect = false))

    fun notifyFingerPrintData(data: FingerPrintResultData) {
        render(viewState.copy(fingerPrintResultData = data))
        setTintForLock(binding.imageFinger, data)
    }

    fun changeFingerPrintColor(@ColorRes color: Int) {
        ImageViewCompat.setImageTintList(binding.imageFinger, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
    }

    /**
     * viewState must be set before binding, so that the hiddenDrawingMode getter and later copies
     * start from this state. executePendingBindings applies it now rather than on the next frame.
     */
    private fun render(state: OverlayViewState) {
        viewState = state
        binding.viewState = state
        binding.executePendingBindings()
    }
}
