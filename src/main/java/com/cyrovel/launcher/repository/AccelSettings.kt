/*
 * Supplies a fixed catalogue of system settings shortcuts, each pairing a display label with a
 * settings action string and a drawable icon. Callers get the whole catalogue from generateSetting
 * on the companion object, and nothing is cached or shared between calls, so the entries are built
 * afresh each time in the order written here.
 */
package com.cyrovel.launcher.repository

import android.content.Intent
import android.provider.Settings
import androidx.annotation.DrawableRes
import com.nitro.launcher.R

/**
 * settingName holds an intent action string, mostly from Settings, though the Battery entry takes
 * Intent.ACTION_POWER_USAGE_SUMMARY; icon must be a drawable resource id, as the annotation
 * requires.
 */
data class AccelSettings(
    val name: String,
    val settingName: String,
    @DrawableRes val icon: Int
) {
    companion object {
        /**
         * Returns eleven entries in a new read-only list on every call, from Airplane Mode first
         * to Developer Settings last, so positions in the list follow the order below.
         */
        fun generateSetting(): List<AccelSettings> {
            return listOf(
                AccelSettings(
                    "Airplane Mode",
                    Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                    R.drawable.ic_airplane
                ),
                AccelSettings(
                    "Device Info",
                    Settings.ACTION_DEVICE_INFO_SETTINGS,
                    R.drawable.ic_info
                ),
                AccelSettings(
                    "Connectivity",
                    Settings.ACTION_WIRELESS_SETTINGS,
                    R.drawable.ic_wifi
                ),
                AccelSettings(
                    "Accessibility",
                    Settings.ACTION_ACCESSIBILITY_SETTINGS,
                    R.drawable.ic_accessibility_setting
                ),
                AccelSettings(
                    "Battery",
                    Intent.ACTION_POWER_USAGE_SUMMARY,
                    R.drawable.ic_battery
                ),
                AccelSettings(
                    "Apps",
                    Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS,
                    R.drawable.ic_apps
                ),
                AccelSettings(
                    "Storage",
                    Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
                    R.drawable.ic_search_storage
                ),
                AccelSettings(
                    "Sound and Volume",
                    Settings.ACTION_SOUND_SETTINGS,
                    R.drawable.ic_volume
                ),
                AccelSettings(
                    "Display",
                    Settings.ACTION_DISPLAY_SETTINGS,
                    R.drawable.ic_display
                ),
                AccelSettings(
                    "NFC",
                    Settings.ACTION_NFC_SETTINGS,
                    R.drawable.ic_nfc
                ),
                AccelSettings(
                    "Developer Settings",
                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                    R.drawable.ic_developer
                )
            )
        }
    }
}
