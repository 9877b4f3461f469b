/*
 * Callback that receives the page whose notification slot selection changed.
 */
package com.cyrovel.launcher.settings

interface NotificationChangeListener {
    fun notificationChanged(page: Int)
}
