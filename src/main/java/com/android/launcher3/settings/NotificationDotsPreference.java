/*
 * A settings row that listens to a SecureSettingsObserver. Each time the observer reports the dots
 * setting, the row swaps its summary between the "on" and "off" strings. It keeps no state of its
 * own.
 */
package com.android.launcher3.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.android.launcher3.util.SecureSettingsObserver;
import com.nitro.launcher.R;

/**
 * The notification dots row: its summary follows the system's dots switch.
 */
public class NotificationDotsPreference extends Preference implements SecureSettingsObserver.OnChangeListener {

    public NotificationDotsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSettingsChanged(boolean isEnabled) {
        // Only the summary changes; the row's enabled state is left as it was.
        setSummary(isEnabled ? R.string.icon_badging_desc_on : R.string.icon_badging_desc_off);
    }
}
