/*
 * Holds one floating-menu entry; the list screen changes selected in place.
 */
package com.cyrovel.launcher.shortcut_menu

data class FloatingMenuItem(
    val name: String,
    var action: String = "",
    var type: Int = 1,
    val icon: Int = 0,
    var selected: Boolean = false
)
