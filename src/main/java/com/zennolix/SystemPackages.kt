/*
 * Returns an empty list on every call, so no package is added to the user's own choices.
 */
package com.zennolix

/**
 * Packages that count as locked, and as distracting in work mode, whatever the user chose. None is named.
 */
object SystemPackages {
    fun getSystemPackages(): List<String> = emptyList()
}
