package com.cyrovel.launcher.utils

import androidx.core.text.HtmlCompat

/**
 * The text that the HTML shows, without its tags and with its entities decoded.
 */
fun html2text(html: String): String =
    HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
