package com.cyrovel.launcher.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The quick-settings panel's button: its state shows in its top drawable. */
class CustomButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
