package com.cyrovel.launcher.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat

/**
 * The settings screens' on/off row.
 */
open class StyledSwitchPreferenceCompat(context: Context, attrs: AttributeSet?) : SwitchPreferenceCompat(context, attrs)
