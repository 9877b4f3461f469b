/*
 * Holds one app row's label, package, icon and mutable selection flag.
 */
package com.cyrovel.launcher.memory_clear

import android.graphics.drawable.Drawable

data class AppSelectInfo(
    val name: String,
    val packageName: String,
    var isSelected: Boolean,
    val icon: Drawable
)
