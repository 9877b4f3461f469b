package com.cyrovel.launcher.ui.search

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * Empty query or no match leaves the text at textColor only.
 */
class QueryHighlightingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Sets text to TextView.
     *
     * The whole text gets `textColor`. If `queryString` matches part of `text` (ignoring case),
     * the first matched part is colored white.
     *
     * @param text         the source string to be set to TextView
     * @param queryString  the matched string which needs to be colored
     * @param textColor    the color for the whole text
     */
    fun setTextWithQuery(
        text: String,
        queryString: String,
        textColor: Int = ContextCompat.getColor(context, android.R.color.white)
    ) {
        setTextColor(textColor)
        val lowerCaseText = text.lowercase(Locale.getDefault())
        val lowerCaseQueryString = queryString.lowercase(Locale.getDefault())

        // Only the first match is highlighted; an empty query matches at 0 and yields a
        // zero-length span, so nothing is colored.
        val startPos = lowerCaseText.indexOf(lowerCaseQueryString)
        val spannableString = SpannableString(text)

        if (startPos >= 0) {
            val colorSpan = ForegroundColorSpan(Color.WHITE)
            // Indices found in the lowercased copy are applied to the original text, so the span
            // end uses the query's own length.
            spannableString.setSpan(colorSpan, startPos, startPos + queryString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        setText(spannableString)
    }

    fun setvisiblity(visibility: Int) {
        this.visibility=visibility
    }
}
