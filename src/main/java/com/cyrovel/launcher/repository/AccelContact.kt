/*
 * Holds one contact search result.
 */
package com.cyrovel.launcher.repository

import android.net.Uri

/**
 * A contact found by the search, with its phone numbers and, where the messengers know it, the
 * value each messenger opens the chat with ("" where it does not).
 */
data class AccelContact(
    val primaryName: String?,
    val contactNumber: List<String>,
    val photoURI: Uri?,
    val contactId: Long
) {
    /**
     * These fields sit outside the constructor, so the data class's equals, hashCode and copy
     * ignore them.
     */
    var expand: Boolean = false
    var whatsapp: String = ""
    var teleGram: String = ""
    var viber: String = ""
}
