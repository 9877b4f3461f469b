/*
 * Checks whether contact reading is granted, without ever requesting it.
 */
package com.cyrovel.launcher.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The runtime permissions the launcher checks. */
object PermissionUtils {

    /**
     * Returns true only for PERMISSION_GRANTED, so a denied or never-requested permission gives
     * false.
     */
    fun checkContactsPermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED
}
