/*
 * Answers, fresh on every call and with no caching, whether each special permission is in place.
 * It reads the secure setting that lists enabled accessibility services, the app-ops mode for
 * usage statistics, the overlay setting and the fingerprint manager. Every check is a stateless
 * function of the context it is given.
 */
package com.zennolix

import android.accessibilityservice.AccessibilityService
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Process
import android.provider.Settings

/**
 * Tells whether the user has granted the special permissions that the app's features need.
 */
object PermissionChecker {

    /**
     * True when the service is among the accessibility services the user turned on.
     */
    fun isAccessibilityServiceEnabled(context: Context, service: Class<out AccessibilityService>): Boolean {
        // The setting is null when it was never written, which counts as not enabled.
        val enabled = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        val expected = ComponentName(context, service)
        // The setting holds flattened component names joined by ':'. Comparing unflattened names
        // matches both the full form and the short ".Class" form of the same service.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == expected }
    }

    /**
     * True when the user allowed this app to read usage statistics.
     */
    fun checkUsageAccessPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * True when the user allowed this app to draw over other apps.
     */
    fun checkOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * True when the device has a fingerprint sensor and a finger is enrolled.
     */
    fun checkFingerPrintSupport(context: Context): Boolean {
        // Null when the system offers no fingerprint service, which counts as unsupported.
        val manager = context.getSystemService(FingerprintManager::class.java) ?: return false
        return manager.isHardwareDetected && manager.hasEnrolledFingerprints()
    }
}
