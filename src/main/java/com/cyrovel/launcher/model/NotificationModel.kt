/*
 * Equality and the hash leave out the drawable, which Gson skips as @Transient. A model read back
 * from JSON therefore equals a live model that carries an icon.
 */
package com.cyrovel.launcher.model

import android.graphics.drawable.Drawable
import java.util.Objects

/**
 * What one slot of the permanent notification holds: a tool (type "accel", its title and icon) or
 * an app (type "application", its title and package). The slots keep it as JSON without the
 * drawable, so two models are the same slot choice when all but the drawable match.
 */
class NotificationModel(
    val title: String?,
    val type: String?,
    val icon: Int? = null,
    @Transient val iconDrawable: Drawable? = null,
    val packageName: String? = null
) {
    override fun equals(other: Any?) = other is NotificationModel && title == other.title &&
        type == other.type && icon == other.icon && packageName == other.packageName

    /**
     * Hashes exactly the fields that equals compares, so models that are equal always hash alike.
     */
    override fun hashCode() = Objects.hash(title, type, icon, packageName)
}
