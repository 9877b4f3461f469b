/*
 * Shared constants: preference keys, the notification listener settings action and the secure
 * setting that lists enabled notification listeners.
 */
package com.lanrelix

object Utils {// Keys for SharedPreferences.
    const val PREF_ENABLED: String = "pref_enabled"
    const val PREF_PACKAGES_BLOCKED: String = "pref_packages_blocked"

    const val ACTION_NOTIFICATION_LISTENER_SETTINGS: String = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"

// Setting for Notification Listener Setting.
    const val SETTING_NOTIFICATION_LISTENER: String = "enabled_notification_listeners"

}
