/*
 * Pairs a pending widget add with the widget id allocated for it.
 */
package com.cyrovel.launcher.model

import com.android.launcher3.widget.PendingAddWidgetInfo

data class WidgetAddHelper(
    val pendingAddWidgetInfo: PendingAddWidgetInfo,
    val allocatedWidgetId: Int
)
