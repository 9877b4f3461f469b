package com.cyrovel.launcher.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.android.launcher3.AppInfo

/** An app's icon with its label as the search screen shows it, the query highlighted in the label. */
class AccelAppSearchText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : QueryHighlightingText(context, attrs, defStyle) {

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /** Shows the app's icon and label and keeps the app as the tag that a tap starts. */
    fun applyFromApplicationInfo(info: AppInfo, query: String, highlight: Boolean) {
        applyFromApplicationInfo(info)
        if (highlight) setTextWithQuery(info.title.toString(), query)
    }
}
