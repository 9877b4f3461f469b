/*
 * Holds the app lists, which the launcher overwrites as it loads apps, and one HTTP client made
 * for the whole process.
 */
package com.cyrovel.launcher

import com.android.launcher3.AppInfo
import okhttp3.OkHttpClient

/**
 * What the whole process shares: the launchable apps as the launcher last loaded them, and one
 * HTTP client.
 */
object AccelSingleton {
    /** The apps the drawer shows, hidden ones left out. */
    var listOfApps: List<AppInfo> = ArrayList()

    /** Every launchable app, hidden ones included. */
    var listOfAppsIncludingHiddenApps: List<AppInfo> = ArrayList()

    /**
     * lazy builds the client on the first read of value and hands that same client to every later
     * caller, on any thread.
     */
    val client: Lazy<OkHttpClient> = lazy { OkHttpClient() }
}
