/*
 * Static helpers: version and build-type flags read once when the class loads, and the launcher's
 * two SharedPreferences files. Also lookups of system and developer settings, mapping numbers
 * between ranges, and ending or restarting the launcher's process.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.cyrovel.launcher.preference.AccelPreference;

/**
 * Helpers shared across the launcher.
 */
public final class Utilities {

    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /** A build for development: userdebug or eng. */
    public static final boolean IS_DEBUG_DEVICE = Build.TYPE.contains("debug") || Build.TYPE.equals("eng");

    /**
     * The launcher's settings, which the settings screens write.
     */
    public static SharedPreferences getPrefs(Context context) {
        // The application context is used so every caller, activity or service, gets the same
        // file.
        return context.getApplicationContext()
                .getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
    }

    public static AccelPreference getAccelPreference(Context context) {
        return AccelPreference.Companion.getInstance(context);
    }

    /**
     * A system property of the device, or defaultValue where it is unset or cannot be read.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        try {
            // The properties class is not in the public SDK, so it is reached by reflection. A
            // missing class, a blocked call or any other failure lands in the catch.
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, property);
            // An unset property comes back empty, which also leads to the default.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            // Not readable here: the default stands.
        }
        return defaultValue;
    }

    /**
     * Whether the user turned on the system's developer options.
     */
    public static boolean isDevelopersOptionsEnabled(Context context) {
        // A device that never set the value reads as 0, meaning off.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /**
     * Whether an app offers to choose the wallpaper and style (an activity for SET_WALLPAPER).
     */
    public static boolean existsStyleWallpapers(Context context) {
        // resolveActivity returns null when no activity handles the intent.
        return context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    /**
     * Ends the launcher's process; the system starts it again when home is next needed.
     */
    public static void killLauncher() {
        // Unlike restartLauncher, no activity is started before the process ends.
        Process.killProcess(Process.myPid());
    }

    /**
     * State the launcher keeps on this device, apart from the settings.
     */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("com.android.launcher3.device.prefs", Context.MODE_PRIVATE);
    }

    /**
     * The value amount of the way from min to max: 0 gives min, 1 gives max.
     */
    public static float mapRange(float amount, float min, float max) {
        // With min 10 and max 20, amount 0.25 gives 12.5. Amounts outside 0..1 extrapolate: 1.5
        // gives 25.
        return min + amount * (max - min);
    }

    /**
     * Maps value from fromMin..fromMax onto toMin..toMax, through interpolator.
     */
    public static float mapToRange(float value, float fromMin, float fromMax, float toMin, float toMax,
            Interpolator interpolator) {
        // Progress is clamped to 0..1 before interpolating. Value 15 over 0..10 becomes 1, giving
        // toMax; value 5 gives 0.5, which LINEAR maps to the middle of toMin..toMax.
        float progress = Math.max(0, Math.min(1, (value - fromMin) / (fromMax - fromMin)));
        return mapRange(interpolator.getInterpolation(progress), toMin, toMax);
    }

    /**
     * Opens the launcher again in a new task and ends this process.
     */
    public static void restartLauncher(Context context) {
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops the old
        // task's activities. The package restricts the intent to this app's home activity.
        context.startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The process ends right after the start request, so the new launcher comes up in a new
        // process.
        Process.killProcess(Process.myPid());
    }
}
