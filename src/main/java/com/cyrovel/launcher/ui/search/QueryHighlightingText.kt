/*
 * A BubbleTextView that shows one line of gray text with the first case-insensitive match of a
 * query colored white.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.android.launcher3.BubbleTextView

open class QueryHighlightingText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BubbleTextView(context, attrs, defStyle) {

    fun setTextWithQuery(text: String, queryString: String) {
        setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))

        // Case-insensitive position of the first match, highlighted in white
        val offset = text.toLowerCase().indexOf(queryString.toLowerCase())

        // Limits the view to one line.
        maxLines = 1


        val ss = SpannableString(text)

        if (offset >= 0) {
            ss.setSpan(
                ForegroundColorSpan(Color.WHITE),
                offset,
                offset + queryString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        setText(ss)
    }


}
