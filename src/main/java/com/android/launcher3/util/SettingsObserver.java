/*
 * An interface for watching on/off settings, with Secure as its implementation for secure
 * settings. register records the key, subscribes to the key and its dependent settings, and
 * reports right away. Each later change of any of them rereads only the key. Subclasses supply
 * onSettingChanged.
 */
package com.android.launcher3.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches system settings that are on (1) or off.
 */
public interface SettingsObserver {

    /**
     * Watches keySetting and dependentSettings: onSettingChanged hears keySetting's state now and at each change of
     * any of them.
     */
    void register(String keySetting, String... dependentSettings);

    void unregister();

    void onSettingChanged(boolean keySettingEnabled);

    /**
     * For secure settings; one that was never set counts as on.
     */
    abstract class Secure extends ContentObserver implements SettingsObserver {

        private final ContentResolver mResolver;
        private String mKeySetting;

        public Secure(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
        }

        @Override
        public void register(String keySetting, String... dependentSettings) {
            // The key is stored before subscribing, because onChange reads it and is called at the
            // end of this method.
            mKeySetting = keySetting;
            mResolver.registerContentObserver(Settings.Secure.getUriFor(keySetting), false, this);
            for (String setting : dependentSettings) {
                mResolver.registerContentObserver(Settings.Secure.getUriFor(setting), false, this);
            }
            // Reports the current state at once, so the listener does not wait for a first change.
            onChange(true);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only the key is read, even when a dependent setting changed; a dependent change just
            // triggers a recheck. Any value other than 1 counts as off.
            onSettingChanged(Settings.Secure.getInt(mResolver, mKeySetting, 1) == 1);
        }

        @Override
        public void unregister() {
            // One call removes every URI registered above, because they all share this observer.
            mResolver.unregisterContentObserver(this);
        }
    }
}
