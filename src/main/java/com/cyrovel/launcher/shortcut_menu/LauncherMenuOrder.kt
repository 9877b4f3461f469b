/*
 * Holds a launcher menu entry: lookup key, display name, and an active flag defaulting to true.
 */
package com.cyrovel.launcher.shortcut_menu

data class LauncherMenuOrder(
    var key : String,
    var name : String,
    var isActive: Boolean = true
)
