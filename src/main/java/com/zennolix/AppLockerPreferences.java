package com.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The switches of app lock and of the notification blocker, kept in a private preferences file.
 */
public class AppLockerPreferences {

    private static final String PREFERENCES_NAME = "app_locker_preferences";
    private static final String KEY_APP_LOCKER = "app_locker";
    private static final String KEY_FINGERPRINT = "fingerprint";
    private static final String KEY_HIDDEN_DRAWING_MODE = "hidden_drawing_mode";
    private static final String KEY_BLOCKER = "notification_blocker";

    private final SharedPreferences preferences;

    public AppLockerPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Whether app lock is on. */
    public boolean getApplockerTurn() {
        return preferences.getBoolean(KEY_APP_LOCKER, false);
    }

    public void setApplocker(boolean on) {
        preferences.edit().putBoolean(KEY_APP_LOCKER, on).apply();
    }

    /** Whether a fingerprint may unlock a locked app. */
    public boolean getFingerPrintEnabled() {
        return preferences.getBoolean(KEY_FINGERPRINT, false);
    }

    public void setFingerPrintEnable(boolean enabled) {
        preferences.edit().putBoolean(KEY_FINGERPRINT, enabled).apply();
    }

    /** Whether the pattern is drawn without a trace. */
    public boolean getHiddenDrawingMode() {
        return preferences.getBoolean(KEY_HIDDEN_DRAWING_MODE, false);
    }

    /** Whether the notification blocker is on; the same switch as {@link #getLanreLixTurn()}. */
    public boolean getLanreLix() {
        return getLanreLixTurn();
    }

    public void setLanreLix(boolean on) {
        preferences.edit().putBoolean(KEY_BLOCKER, on).apply();
    }

    public boolean getLanreLixTurn() {
        return preferences.getBoolean(KEY_BLOCKER, false);
    }
}
