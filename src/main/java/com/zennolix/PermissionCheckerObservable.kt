/*
 * The first check runs as soon as a subscriber subscribes and then once a second on the interval's
 * scheduler. distinctUntilChanged drops repeats, so a subscriber hears the first answer and then
 * only the flips.
 */
package com.zennolix

import android.content.Context
import android.provider.Settings
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * Checks once a second whether usage access or drawing over other apps is missing, and emits on each change:
 * true while one of them is.
 */
class PermissionCheckerObservable(val context: Context) {
    fun get(): Flowable<Boolean> = Flowable.interval(0, 1, TimeUnit.SECONDS)
        .map { !PermissionChecker.checkUsageAccessPermission(context) || !Settings.canDrawOverlays(context) }
        .distinctUntilChanged()
}
