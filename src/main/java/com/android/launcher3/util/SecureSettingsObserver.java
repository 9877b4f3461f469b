/*
 * A ContentObserver for one secure setting. register subscribes to the setting's URI, and each
 * change then calls onChange. onChange reads the integer, using mDefaultValue when it is unset,
 * and tells the listener whether it equals 1. register does not report the current state, so
 * dispatchOnChange gives the listener the state without waiting for a change. Callbacks arrive on
 * the main thread.
 */
package com.android.launcher3.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Tells its listener whether a secure setting is on (1), at each change once registered.
 */
public class SecureSettingsObserver extends ContentObserver {

    public interface OnChangeListener {
        void onSettingsChanged(boolean isEnabled);
    }

    private final ContentResolver mResolver;
    private final String mKeySetting;
    private final int mDefaultValue;
    private final OnChangeListener mOnChangeListener;

    public SecureSettingsObserver(ContentResolver resolver, OnChangeListener listener, String keySetting,
            int defaultValue) {
        // A Handler on the main looper makes onChange run on the main thread, so the listener may
        // touch views.
        super(new Handler(Looper.getMainLooper()));
        mResolver = resolver;
        mOnChangeListener = listener;
        mKeySetting = keySetting;
        mDefaultValue = defaultValue;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any value other than 1, such as 0 or 2, counts as off. The default is used only when the
        // setting is unset.
        mOnChangeListener.onSettingsChanged(Settings.Secure.getInt(mResolver, mKeySetting, mDefaultValue) == 1);
    }

    public void register() {
        // false means changes to descendant URIs are not reported, only this exact setting.
        mResolver.registerContentObserver(Settings.Secure.getUriFor(mKeySetting), false, this);
    }

    public ContentResolver getResolver() {
        return mResolver;
    }

    /** Tells the listener the setting's state now. */
    public void dispatchOnChange() {
        onChange(true);
    }

    public void unregister() {
        mResolver.unregisterContentObserver(this);
    }

    /** Watches notification_badging, the system's notification dots switch (on unless set). */
    public static SecureSettingsObserver newNotificationSettingsObserver(Context context, OnChangeListener listener) {
        // The default of 1 makes an unset switch count as on.
        return new SecureSettingsObserver(context.getContentResolver(), listener, "notification_badging", 1);
    }
}
