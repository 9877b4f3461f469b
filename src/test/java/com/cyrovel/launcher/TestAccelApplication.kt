package com.cyrovel.launcher

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * The application as Robolectric starts it for every test (its name is the app's with "Test" before
 * it): WorkManager is work-testing's, ready before the app's start plans its work, and runs the
 * work that is due at once on the calling thread. On a phone the manifest's initializer does this
 * before the application starts; Robolectric runs no initializer first.
 */
class TestAccelApplication : AccelApplication() {
    override fun onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        super.onCreate()
    }
}
