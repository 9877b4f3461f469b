package com.zennolix

import android.graphics.drawable.Drawable

/**
 * A launchable app as the app lists show it; appId is the package, or "package/Activity".
 */
class AppData(val appName: String, appId: String?, logo: Drawable) {
    val packageName: String = appId.orEmpty()
    val appIconDrawable: Drawable = logo
    var locked = false

    /** The package alone, without the activity that follows a "/". */
    fun parsePackageName(): String = packageName.substringBefore("/")
}
