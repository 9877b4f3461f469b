/*
 * Widget class name plus the container, screen and cell for placing it.
 */
package com.cyrovel.launcher.model

data class AddWidgetModel(
    val clsName: String,
    val container: Int,
    val screenId: Int,
    val cellX: Int,
    val cellY: Int
)
