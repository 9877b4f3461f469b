/*
 * Switches on uniform auto-sizing when the view is built, so the platform picks the largest text
 * size within its default range that still fits the view's bounds.
 */
package com.cyrovel.launcher.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * A TextView whose text shrinks as far as it must to fit the view.
 */
class AutoFitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
}
