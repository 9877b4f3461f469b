/*
 * Stores the global icon pack in its own preferences file, always opened from the application
 * context. Writes use commit, so a read right after setGlobal or clearAll already sees the new
 * value. After clearAll, getGlobal gives the default "".
 */
package com.cyrovel.launcher.customization;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The icon choices: the global icon pack ("" for the apps' own icons).
 */
public class IconDatabase {

    private static final String KEY_GLOBAL = "global";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("com.cyrovel.launcher.icon_database", Context.MODE_PRIVATE);
    }

    public static String getGlobal(Context context) {
        return prefs(context).getString(KEY_GLOBAL, "");
    }

    public static void setGlobal(Context context, String pack) {
        prefs(context).edit().putString(KEY_GLOBAL, pack).commit();
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().commit();
    }
}
