/*
 * Swaps in the test application: it clears Material's process-wide snackbar manager by reflection,
 * installs work-testing's WorkManager with a synchronous executor, and only then runs the app's
 * own start. Both steps must come before super.onCreate, because that call is where the app starts
 * using WorkManager.
 */
package com.cyrovel.launcher

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * The application as Robolectric starts it for every test (its name is the app's with "Test" before
 * it), with no snackbar left from an earlier test: WorkManager is work-testing's, ready before the
 * app's start plans its work, and runs the work that is due at once on the calling thread. On a
 * phone the manifest's initializer does this before the application starts; Robolectric runs no
 * initializer first.
 */
class TestAccelApplication : AccelApplication() {
    override fun onCreate() {
        // Material keeps the snackbar on screen in a process-wide manager: one that an earlier test left
        // showing would hold back this test's snackbars.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        super.onCreate()
    }
}
