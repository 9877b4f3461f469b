/*
 * Extends QueryHighlightingText to show an app as its icon above its label, centred horizontally.
 * The first overload fills the view through the base class's own applyFromApplicationInfo and
 * marks the query only when asked. The second sets the icon, padding, text, colour and tag
 * directly and always marks the query.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.android.launcher3.AppInfo
import com.cyrovel.launcher.utils.px

/** The hide-apps screen's name for the same view. */
typealias AccelAppSearchTextView = AccelAppSearchText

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
        // When highlight is false, the label stays as the single-argument call set it, with no
        // query marked.
        if (highlight) setTextWithQuery(info.title.toString(), query)
    }

    /**
     * The hide-apps screen's form, which needs no launcher around it: the app's icon at iconSize, drawablePaddingDp
     * above its label in textColor, the query highlighted.
     */
    fun applyFromApplicationInfo(info: AppInfo, iconSize: Int, query: String, drawablePaddingDp: Int, textColor: Int) {
        val icon = info.icon.mutate()
        // setCompoundDrawables draws the icon at these bounds as given, so iconSize 96 draws a
        // 96-pixel square.
        icon.setBounds(0, 0, iconSize, iconSize)
        setCompoundDrawables(null, icon, null, null)
        // Converted from dp to pixels: at density 2, a value of 8 becomes 16 pixels.
        compoundDrawablePadding = drawablePaddingDp.px
        setTextWithQuery(info.title.toString(), query)
        setTextColor(textColor)
        // The AppInfo goes in the tag so that a click handler can read which app this view shows.
        tag = info
    }
}
