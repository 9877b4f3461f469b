/*
 * An enum of two values, with no data or behaviour of its own.
 */
package com.cyrovel.launcher.enums

/** What a tap on one of a contact's numbers does: dial it or write to it. */
enum class ContactAction {
    CALL,
    MESSAGE
}
