/*
 * Runs fingerprint checks through the FingerprintIdentify library and hands each outcome to the
 * callback given at construction as a FingerPrintResultData. The library is set up once in init,
 * and any setup exception goes to Crashlytics rather than being thrown. startFingerPrintCheck
 * first cancels any check still running and clears the old exception listener. It then installs a
 * new listener and starts identification. unregisterCallbacks is the public way to stop a check.
 */
package com.zennolix.fingerprint

import android.content.Context
import android.util.Log

import com.zennolix.AppLockerPreferences
import com.zennolix.FingerPrintResultData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

class FingerPrintDataHelper(
    val context: Context,
    val fingerPrintIdentityCallback: (FingerPrintResultData) -> Unit,
    val appLockerPreferences: AppLockerPreferences,
) {
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val fingerprintIdentify = FingerprintIdentify(context)

    /**
     * Setup failure is only logged and recorded, so the object still gets built even if
     * fingerprint hardware is unavailable.
     */
    init {
        try {
            fingerprintIdentify.setSupportAndroidL(true)
            fingerprintIdentify.init()
            Log.d("finger","init")

        } catch (e: Exception) {
            Log.d("finger","error")
            crashlytics.recordException(e)
        }
    }

    /**
     * maxTimes is passed to the library as the number of allowed attempts.
     */
    fun startFingerPrintCheck(maxTimes: Int = 3) {
        // Cancelling first keeps a second call from leaving two identifications running at once.
        unregisterCallbacks()
        var result: FingerPrintResultData? = null
        // A library exception is recorded and stops the current check.
        fingerprintIdentify.setExceptionListener { e ->
            result = FingerPrintResultData.error(e.message ?: "")
            crashlytics.recordException(e)
            stopFingerPrintCheck()
        }

        fingerprintIdentify.startIdentify(maxTimes, object : BaseFingerprint.IdentifyListener {
            override fun onSucceed() {
                result = FingerPrintResultData.matched()
                Log.d("finger","onsucces")
                fingerPrintIdentityCallback.invoke(result!!)


            }

            override fun onNotMatch(availableTimes: Int) {
                Log.d("finger","onNotMatch")
                // A remaining count of zero is reported as an error rather than a mismatch; a
                // positive count is passed on, so the caller can show how many tries are left.
                result = if (availableTimes == 0) {
                    FingerPrintResultData.error("max attempts reached")
                } else {
                    FingerPrintResultData.notMatched(availableTimes)
                }
                fingerPrintIdentityCallback.invoke(result!!)
            }

            override fun onFailed(isDeviceLocked: Boolean) {
                Log.d("finger","onFailed")
                result = FingerPrintResultData.error("Fingerprint error")
                fingerPrintIdentityCallback.invoke(result!!)

            }

            // Identification could not begin because the device is locked; this is reported with
            // the same generic error as onFailed.
            override fun onStartFailedByDeviceLocked() {
                Log.d("finger","onStartFailedByDeviceLocked")
                result = FingerPrintResultData.error("Fingerprint error")
                fingerPrintIdentityCallback.invoke(result!!)

            }
        })
    }

    private fun stopFingerPrintCheck() {
        fingerprintIdentify.cancelIdentify()
    }

    fun unregisterCallbacks() {
        stopFingerPrintCheck()
        // Clearing the listener after cancelling means later library exceptions no longer reach
        // this check.
        fingerprintIdentify.setExceptionListener(null)
    }
}
