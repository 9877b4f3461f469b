// Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify), which no registry here serves: the
// wrapper around the device's fingerprint sensor. With no sensor behind it, it reports nothing: no match, no
// miss, no failure.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    public FingerprintIdentify(Context context) {
    }

    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    public void init() {
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
    }

    public void cancelIdentify() {
    }
}
