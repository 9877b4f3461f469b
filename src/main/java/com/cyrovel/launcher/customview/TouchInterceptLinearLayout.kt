/*
 * While isIntercept is set, the layout takes each gesture from its children from the first event,
 * so its own touch and click handling receives the whole gesture.
 */
package com.cyrovel.launcher.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that, while isIntercept is set, takes the touches meant for its children, so that a tap anywhere on
 * it is its own.
 */
class TouchInterceptLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var isIntercept = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = isIntercept
}
